/*
 * Request bean carrying one BusinessInfoDto to be checked, on top of the fields of the shared app
 * web service input bean.
 */
package com.fr.gather_1.biz.bean;

import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.webservice.bean.AppWebServiceInputBean;

public class CheckBusinessInfoInputBean extends AppWebServiceInputBean{

	public static final long serialVersionUID = 1L;
	
	public BusinessInfoDto businessInfo;

	public BusinessInfoDto getBusinessInfo() {
		return businessInfo;
	}

	public void setBusinessInfo(BusinessInfoDto businessInfo) {
		this.businessInfo = businessInfo;
	}
	
}
