/*
 * Request bean for downloading one business record, which the caller identifies by application
 * number, branch id and business id, on top of the fields of the shared web service input bean.
 */
package com.fr.gather_1.biz.bean;

import com.fr.gather_1.webservice.bean.AppWebServiceInputBean;

public class DownloadBusinessInputBean extends AppWebServiceInputBean {

	public static final long serialVersionUID = 1L;
	
	/**
	 * 申请号
	 */
	public String applicationNo;
	/**
	 * 支行id
	 */
	public String branchId;
	/**
	 * 业务ID
	 */
	public String businessId;
	
	public String getApplicationNo() {
		return applicationNo;
	}
	public String getBranchId() {
		return branchId;
	}
	public String getBusinessId() {
		return businessId;
	}
	public void setApplicationNo(String applicationNo) {
		this.applicationNo = applicationNo;
	}
	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}
	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

}
