/*
 * Web-service output bean returning a BusinessInfoDto together with a list of customer ID strings
 * and a remarkType string. There are only plain accessors; customerId is a list, so it can hold
 * several IDs. Each field stays null until set.
 */
package com.fr.gather_1.global.bean;

import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;

import java.util.List;

public class UploadBusinessOutputBean extends AppWebServiceOutBean {

	/**
	 * serialVersionUID值
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * 业务信息
	 */
	public BusinessInfoDto businessInfo;
	/**
	 * 客户ID
	 */
	public List<String> customerId;
	/**
	 * 记录类型
	 */
	public String remarkType;

	public BusinessInfoDto getBusinessInfo() {
		return businessInfo;
	}

	public List<String> getCustomerId() {
		return customerId;
	}

	public String getRemarkType() {
		return remarkType;
	}

	public void setBusinessInfo(BusinessInfoDto businessInfo) {
		this.businessInfo = businessInfo;
	}

	public void setCustomerId(List<String> customerId) {
		this.customerId = customerId;
	}

	public void setRemarkType(String remarkType) {
		this.remarkType = remarkType;
	}
}
