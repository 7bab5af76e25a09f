/*
 * Sends SOAP 1.0 requests over HTTP with ksoap2 and parses the JSON reply into a response bean. A
 * single shared instance, made by newInstance from common.properties and diff.properties, holds
 * three namespace/endpoint pairs: platform, organisation (set later through setters), and outer
 * interface with fixed credentials. Before sending, both call methods let updateUserInfo put
 * credentials into the bean according to its type. callService sends the whole bean as one JSON
 * parameter, while callCmnService sends four positional arguments. Both return null instead of
 * throwing when the call or parsing fails.
 */
package com.fr.gather_1.webservice.service;

import app.gather.cache.AppContext;
import app.common.dialog.AppProperties;
import app.json.convert.BeanConverter;
import app.common.util.Logger;

import com.fr.gather_1.gather.bean.CmnWebServiceInputBean;
import com.fr.gather_1.gather.bean.CmnWebServiceOutputBean;
import com.fr.gather_1.global.bean.AppVersionInputBean;
import com.fr.gather_1.mine.bean.ModifyLoginPwdInputBean;
import com.fr.gather_1.user.bean.ForgetLoginPwdInputBean;
import com.fr.gather_1.user.bean.LoginVerifyInputBean;
import com.fr.gather_1.user.model.UserInfo;
import com.fr.gather_1.webservice.bean.AppWebServiceInputBean;
import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;
import com.fr.gather_1.webservice.param.IWebserviceActionParam;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.Properties;

/**
 * Webservice调用类
 */
public class AppServiceClient {

	// 单例模式
	public static AppServiceClient instance;

	// 平台参数（根据实际环境可变）
	public String orgNameSpace;
	/**
	 * These two fields, with orgNameSpace, are set only through the setters, never by newInstance;
	 * until then they are null, and callService sends every non-version bean to them.
	 */
	public String orgEndPoint;
	// 平台参数（平台固定）
	public String platNameSpace;
	public String platEndPoint;
	// 外围参数（平台固定）
	public String cmnNameSpace;
	public String cmnEndPoint;
	public String cmnLoginId;
	public String cmnPassword;
	
	/**
	 * @return 获得实例
	 */
	public static AppServiceClient getInstance() {
		// Returns null until newInstance has run, so newInstance must be called first.
		return instance;
	}

	/**
	 * 创建实例
	 */
	public static void newInstance() {
		// Repeated calls keep the first instance, along with any organisation values already set
		// on it.
		if (instance == null) {
			instance = new AppServiceClient();
			Properties commonProperties = AppProperties.loadProperties("common.properties");
			Properties diffProperties = AppProperties.loadProperties("diff.properties");
			// 平台固定
			instance.platNameSpace = diffProperties.getProperty("webservice.nameSpace.plat");
			instance.platEndPoint = diffProperties.getProperty("webservice.endPoint.plat");
			// 外围固定
			instance.cmnNameSpace = commonProperties.getProperty("cmnWebservice.nameSpace");
			instance.cmnEndPoint = commonProperties.getProperty("cmnWebservice.endPoint");
			instance.cmnLoginId = diffProperties.getProperty("cmnWebservice.loginId");
			instance.cmnPassword = diffProperties.getProperty("cmnWebservice.password");
		}
	}

	/**
	 * @param orgNameSpace 机构命名空间
	 */
	public void setOrgNameSpace(String orgNameSpace) {
		this.orgNameSpace = orgNameSpace;
	}
	
	/**
	 * @param orgEndPoint 机构端点
	 */
	public void setOrgEndPoint(String orgEndPoint) {
		this.orgEndPoint = orgEndPoint;
	}

	/**
	 * 调用WEBSERVICE接口
	 *  
	 * @param inputBean 接口输入参数
	 * @param actionParam 定义接口信息的类，包括(方法名称，SOAPACTION，接口入参名称)
	 * @param responseClass 返回数据类型
	 * @return 接口返回值
	 */
	public <T extends AppWebServiceOutBean> T callService(AppWebServiceInputBean inputBean,
            IWebserviceActionParam actionParam, Class<T> responseClass) {
		
		// 调用平台接口的场合
		String nameSpace, endPoint;
		// Only the app-version check goes to the platform endpoint; every other bean, including
		// the login and forget-password beans, goes to the organisation endpoint.
		if (inputBean instanceof AppVersionInputBean) {
			// 检测版本信息
			nameSpace = platNameSpace;
			endPoint = platEndPoint;
		} else {
			// 其他平台接口
			nameSpace = orgNameSpace;
			endPoint = orgEndPoint;
		}
		
		// 微贷通用参数
		SoapObject rpc = new SoapObject(nameSpace, actionParam.getMethodName());
		// updateUserInfo must run before toJson below, so that the filled-in credentials are
		// serialised into the request.
		BeanConverter beanConverter = new BeanConverter();
		
		// 设置用户信息
		this.updateUserInfo(inputBean);
		
		// 微贷接口
		rpc.addProperty(actionParam.getParamName(), beanConverter.toJson(inputBean));
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		// dotNet false keeps ksoap2's standard encoding; rpc is the outgoing body both through
		// bodyOut and setOutputSoapObject.
		envelope.dotNet = false;
		envelope.setOutputSoapObject(rpc);
		
		// A timeout of 0 selects the constructor without a timeout, so the transport default
		// applies; any other value is passed to HttpTransportSE.
		HttpTransportSE transport = actionParam.getTimeout() == 0 ? new HttpTransportSE(
				endPoint) : new HttpTransportSE(endPoint,
				actionParam.getTimeout());

		try {

			transport.call(actionParam.getSoapAction(), envelope);
			// The reply must be a SoapObject whose first property holds the JSON text; that text
			// is logged, then parsed into responseClass.
			SoapObject detail = (SoapObject) (envelope.bodyIn);
			Logger.info("info", detail.getProperty(0).toString());
			return beanConverter.fromJson(detail.getProperty(0).toString(),
					responseClass);
		} catch (Exception e) {
			// Any failure, such as a network error, a reply body that is not a SoapObject, or JSON
			// that does not parse, is logged, and the method falls through to return null, so
			// callers must check for null.
			Logger.error("Call WebService Error",e);
		}
		
		return null;
	}

	/**
	 * 调用WEBSERVICE接口（外围接口）
	 *  
	 * @param inputBean 接口输入参数
	 * @param actionParam 定义接口信息的类，包括(方法名称，SOAPACTION，接口入参名称)
	 * @param responseClass 返回数据类型
	 * @param cmnInputData 接口输入数据
	 * @return 接口返回值
	 */
	public <T extends CmnWebServiceOutputBean> T callCmnService(CmnWebServiceInputBean inputBean,
            IWebserviceActionParam actionParam, Class<T> responseClass, Object cmnInputData) {
		
		// 外围接口
		String nameSpace= cmnNameSpace;
		String endPoint = cmnEndPoint;
		
		// 微贷通用参数
		SoapObject rpc = new SoapObject(nameSpace, actionParam.getMethodName());
		BeanConverter beanConverter = new BeanConverter();
		
		// 设置用户信息
		this.updateUserInfo(inputBean);
		
		// 微贷接口
		rpc.addProperty("arg0", inputBean.getLoginId());
		rpc.addProperty("arg1", inputBean.getPassword());
		rpc.addProperty("arg2", inputBean.getDataType());
		rpc.addProperty("arg3", beanConverter.toJson(cmnInputData));
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = false;
		envelope.setOutputSoapObject(rpc);
		
		HttpTransportSE transport = actionParam.getTimeout() == 0 ? new HttpTransportSE(
				endPoint) : new HttpTransportSE(endPoint,
				actionParam.getTimeout());

		try {

			transport.call(actionParam.getSoapAction(), envelope);
			SoapObject detail = (SoapObject) (envelope.bodyIn);
			return beanConverter.fromJson(detail.getProperty(0).toString(),
					responseClass);
		} catch (Exception e) {
			Logger.error("Call WebService Error",e);
		}
		
		return null;
	}
	
	/**
	 * 设置用户信息
	 * 
	 * @param inputBean 入力参数
	 */
	private void updateUserInfo(AppWebServiceInputBean inputBean) {
		
		// 检测版本信息
		if (inputBean instanceof AppVersionInputBean) {
			
		}
		// 用户登录
		else if (inputBean instanceof LoginVerifyInputBean) {
			
		}
		// 忘记登录密码
		else if (inputBean instanceof ForgetLoginPwdInputBean) {
			
		}
		// 外围接口
		else if (inputBean instanceof CmnWebServiceInputBean) {
			// Outer-interface beans always get the fixed credentials from diff.properties,
			// overwriting whatever the caller set.
			inputBean.setLoginId(cmnLoginId);
			inputBean.setPassword(cmnPassword);
		}
		// 平台接口
		else {
			// 微贷登录用户
			UserInfo userInfo = AppContext.getInstance().getUserInfo();
			// With no logged-in user, the bean is sent exactly as the caller filled it.
			if (userInfo != null) {
				// 机构号
				inputBean.setOrganId(userInfo.getOrganId());
				inputBean.setDataSource(userInfo.getDataSource());
				// 修改登录密码时，不设置用户登录信息
				if (!(inputBean instanceof ModifyLoginPwdInputBean)) {
					inputBean.setLoginId(userInfo.getLoginId());
					inputBean.setPassword(userInfo.getPassword());
				}
			}
		}

	}
}
