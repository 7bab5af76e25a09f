/*
 * Holds the constants shared by the webservice client: per-interface method names, SOAP actions
 * and input parameter names, call timeouts read from common.properties, and short code strings
 * carried in request and reply beans. The three interface groups use the same constant names, so
 * one interface's entries line up by name across them. The flag groups reuse "0" and "1" with
 * different meanings: CHECK_RESULT treats "0" as passed, while both bank-card result groups treat
 * "1" as passed, so each value must be compared only against its own group.
 */
package com.fr.gather_1.webservice.constant;

import app.common.dialog.AppProperties;

import java.util.Properties;

/**
 * WebService调用常量类<br>
 * (如果需要可以添加其它常量定义的内部类)
 */
public class WebserviceConstants {

	/**
	 * WebService接口需要的输入参数名称常量定义类
	 */
	public class PARAM_NAME_CONSTANT {

		/**
		 * Each value is the matching METHOD_NAME_CONSTANT value with "Input" appended, except
		 * APP_VERSION, whose method name is searchAppVersion.
		 */
		public final static String SAVE_CUSTOMER_INFO = "saveCustomerInfoInput";
		public static final String DELETE_CUSTOMER_INFO = "deleteCustomerInfoInput";
		public final static String QUERY_BUSINESS_INFO = "queryBusinessInfoInput";
		public final static String LOGIN_VERFY = "loginVerfyInput";
		public static final String APP_VERSION = "appVersionInput";
		public final static String CHECK_BUSINESS_INFO = "checkBusinessInfoInput";
		public final static String FORGET_LOGIN_PWD = "forgetPasswordInput";
		public final static String MODIFY_LOGIN_PWD = "modifyPasswordInput";
		public final static String UPLOAD_BUSINESS = "uploadBusinessInput";
		public final static String UPLOAD_APL_BUSINESS = "uploadAplBusinessInput";
		public final static String UPLOAD_AFL_BUSINESS = "uploadAflBusinessInput";
		public final static String UPLOAD_BFL_BUSINESS = "uploadBflBusinessInput";
		public final static String CHECK_UPLOAD_BUSINESS = "checkUploadBusinessInput";
		public final static String DOWNLOAD_BUSINESS = "downloadBusinessInput";
		public final static String INIT_APP_OSSCLIENT = "initAppOSSClientInput";
		public final static String BANK_SUPPORT_CHECK = "bankSupportCheckInput";
		public final static String ABANDON_BUSINESS = "abandonBusinessInput";
		public final static String GET_RETURN_BUSINESS = "getReturnBusinessInput";
		public final static String GET_OPTION_BRANCH_LIST = "getOptionBranchListInput";
	}
	
	/**
	 * WebService接口方法名称常量定义类
	 */
	public class METHOD_NAME_CONSTANT {

		public final static String SAVE_CUSTOMER_INFO = "saveCustomerInfo";
		public static final String DELETE_CUSTOMER_INFO = "deleteCustomerInfo";
		public final static String QUERY_BUSINESS_INFO = "queryBusinessInfo";
		public final static String LOGIN_VERFY = "loginVerfy";
		public static final String APP_VERSION = "searchAppVersion";
		public final static String CHECK_BUSINESS_INFO = "checkBusinessInfo";
		public final static String FORGET_LOGIN_PWD = "forgetPassword";
		public final static String MODIFY_LOGIN_PWD = "modifyPassword";
		public final static String UPLOAD_BUSINESS = "uploadBusiness";
		public final static String UPLOAD_APL_BUSINESS = "uploadAplBusiness";
		public final static String UPLOAD_AFL_BUSINESS = "uploadAflBusiness";
		public final static String UPLOAD_BFL_BUSINESS = "uploadBflBusiness";
		public final static String CHECK_UPLOAD_BUSINESS = "checkUploadBusiness";
		public final static String DOWNLOAD_BUSINESS = "downloadBusiness";
		public final static String INIT_APP_OSSCLIENT = "initAppOSSClient";
		public final static String BANK_SUPPORT_CHECK = "bankSupportCheck";
		/**
		 * BANK_NO_ANALYZE, BANK_CARD_OCR and BANK_CARD_ELEMENTS_CHECK have no entry in
		 * PARAM_NAME_CONSTANT, so these three methods have no parameter name defined here.
		 */
		public final static String BANK_NO_ANALYZE = "bankNoAnalyze";
		public final static String BANK_CARD_OCR = "bankCardOcr";
		public final static String BANK_CARD_ELEMENTS_CHECK = "bankCardElementsCheck";
		public final static String ABANDON_BUSINESS = "abandonBusiness";
		public final static String GET_RETURN_BUSINESS = "getReturnBusiness";
		public final static String GET_OPTION_BRANCH_LIST = "getOptionBranchList";
	}
	
	/**
	 * WebService接口SOAPACTION常量定义类
	 */
	public class SOAP_ACTION_CONSTANT {

		/**
		 * Uses the same constant names as METHOD_NAME_CONSTANT, including the three bank-card
		 * entries, so every method name has an action entry.
		 */
		public final static String SAVE_CUSTOMER_INFO = "";
		public static final String DELETE_CUSTOMER_INFO = "";
		public final static String QUERY_BUSINESS_INFO = "";
		public final static String LOGIN_VERFY = "";
		public static final String APP_VERSION = "";
		public final static String CHECK_BUSINESS_INFO = "";
		public final static String FORGET_LOGIN_PWD = "";
		public final static String MODIFY_LOGIN_PWD = "";
		public final static String UPLOAD_BUSINESS = "";
		public final static String UPLOAD_APL_BUSINESS = "";
		public final static String UPLOAD_AFL_BUSINESS = "";
		public final static String UPLOAD_BFL_BUSINESS = "";
		public final static String CHECK_UPLOAD_BUSINESS = "";
		public final static String DOWNLOAD_BUSINESS = "";
		public final static String INIT_APP_OSSCLIENT = "";
		public final static String BANK_SUPPORT_CHECK = "";
		public final static String BANK_NO_ANALYZE = "";
		public final static String BANK_CARD_OCR = "";
		public final static String BANK_CARD_ELEMENTS_CHECK = "";
		public final static String ABANDON_BUSINESS = "";
		public final static String GET_RETURN_BUSINESS = "";
		public final static String GET_OPTION_BRANCH_LIST = "";
	}
	
	/**
	 * WebService接口超时时间常量定义类
	 */
	public static class SOAP_TIMEOUT {
		
		/**
		 * Declared static, unlike the other groups, because these finals are set at run time in a
		 * static initializer rather than being compile-time constants.
		 */
		public final static int COMMON;
		public final static int UPLOAD_BUSINESS;
		public final static int SPLASH_CHECK_VERSION;
		
		static {
			// Runs once, on first use of SOAP_TIMEOUT. A missing key makes getProperty return
			// null, and Integer.parseInt then throws NumberFormatException. So a missing or
			// non-numeric value stops the class from initialising and every later access fails. A
			// value of 0 is allowed: AppServiceClient treats a timeout of 0 as "use the transport
			// default".
			Properties properties = AppProperties.loadProperties("common.properties");
			COMMON = Integer.parseInt(properties.getProperty("webservice.timeout.common"));
			UPLOAD_BUSINESS = Integer.parseInt(properties.getProperty("webservice.timeout.uploadBusiness"));
			SPLASH_CHECK_VERSION = Integer.parseInt(properties.getProperty("webservice.timeout.splashCheckVersion"));
		}
	}
	
	/**
	 * 返回码常量定义类
	 */
	public class RESULT_CODE {
		
		/**
		 * Kept as strings, like the other codes, so they can be matched directly against the
		 * string resultCode on AppWebServiceOutBean.
		 */
		public final static String C200 = "200";
		public final static String C201 = "201";
		public final static String C202 = "202";
		public final static String C203 = "203";
		public final static String C204 = "204";
		public final static String C205 = "205";
	}
	
	/**
	 * 提示类型常量定义类
	 */
	public class REMARK_SHOW_TYPE {
		
		// 气泡(短)
		public final static String TOAST_SHORT = "0";
		// 气泡(长)
		public final static String TOAST_LONG = "1";
		// 警告弹出框
		public final static String ALERT_DIALOG = "2";
		// 确认弹出框
		public final static String CONFIRM_DIALOG = "3";
	}
	
	/**
	 * 验证结果常量定义类
	 */
	public class CHECK_RESULT {

		// 校验通过
		public final static String PASSED = "0";
		// 校验不通过
		public final static String NOT_PASSED = "1";
	}
	
	/**
	 * 验证结果（银行卡元素验证）常量定义类
	 */
	public class BANK_CARD_ELEMENTS_CHECK_RESULT {

		// 验证通过
		public final static String PASSED = "1";
		// 验证不通过
		public final static String NOT_PASSED = "0";
	}
	
	/**
	 * 验证结果（银行卡是否支持）常量定义类
	 */
	public class BANK_CARD_SUPPORT_CHECK_RESULT {

		// 支持
		public final static String PASSED = "1";
		// 不支持
		public final static String NOT_PASSED = "0";
	}
	
	/**
	 * 忽略标识常量定义类
	 */
	public class IGNORE_FLG {
		
		// 不忽略
		public final static String NOT_IGNORE = "0";
		// 忽略
		public final static String IGNORE = "1";
	}
	
	/**
	 * 提示分类常量定义类
	 */
	public class REMARK_TYP {
		
		// 单纯提示
		public final static String PROMPT = "0";
		// 确认询问
		public final static String ASK = "1";
	}
	
	/**
	 * 上传模式常量定义类
	 */
	public class UPLOAD_MODE {
		
		// 仅上传
		public final static String UPLOAD = "0";
		// 上传并提交
		public final static String UPLOAD_SUBMIT = "1";
	}
	
	/**
	 * 批量下载模式常量定义类
	 */
	public class BATCH_DOWNLOAD_MODE {
		
		// 普通
		public final static String NORMAL = "0";
		// 退回
		public final static String RETURNED = "1";
		// 全部
		public final static String ALL = "2";
	}
	
	/**
	 * WebService返回数据格式常量类
	 */
	public class DATA_TYPE {
		
		// JSON
		public final static String JSON = "0";
		// XML
		public final static String XML = "1";
	}
	
}
