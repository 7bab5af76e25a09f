/*
 * Response bean for the business-info check, adding the result string to the fields of the shared
 * app web service output bean.
 */
package com.fr.gather_1.biz.bean;

import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;

public class CheckBusinessInfoOutputBean extends AppWebServiceOutBean{

	public static final long serialVersionUID = 1L;
	
	/**
	 * 业务信息检验结果
	 */
	public String bizCheckResult;

	public String getBizCheckResult() {
		return bizCheckResult;
	}

	public void setBizCheckResult(String bizCheckResult) {
		this.bizCheckResult = bizCheckResult;
	}

}
