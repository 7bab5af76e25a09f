/*
 * Request bean for deleting a customer's personal information. The customer is passed as a
 * BusinessInfoDto in businessInfo, and the class has no dataType field.
 */
package com.fr.gather_1.gather.bean;

import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.webservice.bean.AppWebServiceInputBean;

/**
 * 删除个人信息<br>
 */
public class DeleteCustomerInfoInputBean extends AppWebServiceInputBean {

	public static final long serialVersionUID = 1L;

	/**
	 * 顾客信息
	 */
	public BusinessInfoDto businessInfo;
	
	public BusinessInfoDto getBusinessInfo() {
		return businessInfo;
	}

	public void setBusinessInfo(BusinessInfoDto businessInfo) {
		this.businessInfo = businessInfo;
	}

}
