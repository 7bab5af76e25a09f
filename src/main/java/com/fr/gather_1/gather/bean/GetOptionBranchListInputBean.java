/*
 * Request bean for fetching a dealer's branch list. It extends AppWebServiceInputBean directly, so
 * unlike the Cmn* request beans it has no dataType. Its four string fields (branchId,
 * dealerGroupId, optionBranchType and businessType) have no defaults and stay null until they are
 * set. The matching response is GetOptionBranchListOutputBean.
 */
package com.fr.gather_1.gather.bean;

import com.fr.gather_1.webservice.bean.AppWebServiceInputBean;

/**
 * 获取经销商分支机构列表<br>
 */
public class GetOptionBranchListInputBean extends AppWebServiceInputBean{

	public static final long serialVersionUID = 1L; 
	
	/**
	 * 分支机构
	 */
	public String branchId;
	
	/**
	 * 经销商集团ID
	 */
	public String dealerGroupId;
	
	/**
	 * 取得分支机构的类型
	 */
	public String optionBranchType;
	
	/**
	 * 业务类型
	 * */
	public String businessType;

	/**
	 * @return businessType
	 */
	public String getBusinessType() {
		return businessType;
	}

	/**
	 * @return branchId
	 */
	public String getBranchId() {
		return branchId;
	}

	/**
	 * @return dealerGroupId
	 */
	public String getDealerGroupId() {
		return dealerGroupId;
	}

	/**
	 * @return optionBranchType
	 */
	public String getOptionBranchType() {
		return optionBranchType;
	}

	/**
	 * @param businessType  设置businessType
	 */
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	/**
	 * @param branchId  设置branchId
	 */
	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	/**
	 * @param dealerGroupId  设置dealerGroupId
	 */
	public void setDealerGroupId(String dealerGroupId) {
		this.dealerGroupId = dealerGroupId;
	}

	/**
	 * @param optionBranchType  设置optionBranchType
	 */
	public void setOptionBranchType(String optionBranchType) {
		this.optionBranchType = optionBranchType;
	}
	
}
