/*
 * Web-service output bean holding a list of BusinessInfoDto; the setter keeps the given list
 * reference, and an unset field reads as null rather than an empty list.
 */
package com.fr.gather_1.global.bean;

import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;

import java.util.List;

public class GetReturnBusinessOutputBean extends AppWebServiceOutBean {

	/**
	 * serialVersionUID值
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * 业务信息
	 */
	public List<BusinessInfoDto> businessInfo;

	public List<BusinessInfoDto> getBusinessInfo() {
		return businessInfo;
	}

	public void setBusinessInfo(List<BusinessInfoDto> businessInfo) {
		this.businessInfo = businessInfo;
	}
}
