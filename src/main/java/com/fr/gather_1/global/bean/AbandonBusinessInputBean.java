/*
 * Web-service input bean holding one BusinessInfoDto on top of the AppWebServiceInputBean fields;
 * plain getter and setter with no checks, so the field stays null until set.
 */
package com.fr.gather_1.global.bean;

import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.webservice.bean.AppWebServiceInputBean;

public class AbandonBusinessInputBean extends AppWebServiceInputBean {

	/**
	 * serialVersionUID值
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * 业务信息
	 */
	public BusinessInfoDto businessInfo;

	public BusinessInfoDto getBusinessInfo() {
		return businessInfo;
	}

	public void setBusinessInfo(BusinessInfoDto businessInfo) {
		this.businessInfo = businessInfo;
	}
}
