/*
 * Response bean for deleting customer information; like the request, it holds one BusinessInfoDto
 * in businessInfo and extends AppWebServiceOutBean directly.
 */
package com.fr.gather_1.gather.bean;

import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;

public class DeleteCustomerInfoOutputBean extends AppWebServiceOutBean {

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
