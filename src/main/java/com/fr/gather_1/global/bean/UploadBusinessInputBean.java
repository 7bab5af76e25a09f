/*
 * Web-service input bean that bundles a BusinessInfoDto with three strings: tel, mac and mode.
 * Each field is public with a plain getter and setter and no validation, so any of them may be
 * null or empty.
 */
package com.fr.gather_1.global.bean;

import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.webservice.bean.AppWebServiceInputBean;

public class UploadBusinessInputBean extends AppWebServiceInputBean {

	/**
	 * serialVersionUID值
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * 业务信息
	 */
	public BusinessInfoDto businessInfo;
	/**
	 * 电话
	 */
	public String tel;
	/**
	 * Mac
	 */
	public String mac;
	/**
	 * 类型
	 */
	public String mode;

	public BusinessInfoDto getBusinessInfo() {
		return businessInfo;
	}

	public String getMac() {
		return mac;
	}

	public String getMode() {
		return mode;
	}

	public String getTel() {
		return tel;
	}

	public void setBusinessInfo(BusinessInfoDto businessInfo) {
		this.businessInfo = businessInfo;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
