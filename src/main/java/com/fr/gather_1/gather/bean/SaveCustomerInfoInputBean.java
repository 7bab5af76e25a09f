/*
 * Request bean for saving customer information in the customer-acquisition and car-butler
 * businesses; the whole business record travels as one BusinessInfoDto.
 */
package com.fr.gather_1.gather.bean;

import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.webservice.bean.AppWebServiceInputBean;

/**
 * 获客业务、车管家业务<br>
 */
public class SaveCustomerInfoInputBean extends AppWebServiceInputBean {
	
	public static final long serialVersionUID = 1L;

	/**
	 * 业务实体
	 */
	public BusinessInfoDto businessInfo;

	public BusinessInfoDto getBusinessInfo() {
		return businessInfo;
	}

	public void setBusinessInfo(BusinessInfoDto businessInfo) {
		this.businessInfo = businessInfo;
	}



}
