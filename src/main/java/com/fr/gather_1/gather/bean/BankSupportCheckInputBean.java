/*
 * Request bean for the card BIN check. It extends AppWebServiceInputBean directly rather than
 * CmnWebServiceInputBean, so it has no dataType, and it sends the customer data as a
 * BusinessInfoDto.
 */
package com.fr.gather_1.gather.bean;

import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.webservice.bean.AppWebServiceInputBean;

/**
 * 卡BIN校验接口
 */
public class BankSupportCheckInputBean extends AppWebServiceInputBean {
	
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
