/*
 * Response bean for saving customer information; it returns a BusinessInfoDto in businessInfo,
 * matching the field of the request bean SaveCustomerInfoInputBean.
 */
package com.fr.gather_1.gather.bean;

import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;

/**
 * 获客业务、车管家业务<br>
 */
public class SaveCustomerInfoOutputBean extends AppWebServiceOutBean {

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
