/*
 * Response bean for a business download, carrying the downloaded BusinessInfoDto and a type string
 * alongside the fields of the shared web service output bean.
 */
package com.fr.gather_1.biz.bean;

import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;

public class DownloadBusinessOutputBean extends AppWebServiceOutBean{

	public static final long serialVersionUID = 1L;

	public BusinessInfoDto businessInfo;
	
	/**
	 * 类型
	 */
	public String remarkType;

	public BusinessInfoDto getBusinessInfo() {
		return businessInfo;
	}

	public String getRemarkType() {
		return remarkType;
	}

	public void setBusinessInfo(BusinessInfoDto businessInfo) {
		this.businessInfo = businessInfo;
	}

	public void setRemarkType(String remarkType) {
		this.remarkType = remarkType;
	}	
	
}
