/*
 * One entry of the branch list returned in GetOptionBranchListOutputBean: an id and a display
 * name, both strings. Both fields start as null, and nothing here ties the id to the name, so the
 * pair is only as consistent as the code that fills it.
 */
package com.fr.gather_1.gather.model;

import com.fr.gather_1.webservice.model.AppBaseDto;

public class OptionBranchDto extends AppBaseDto{

	public static final long serialVersionUID = 1L;
	
	/**
	 * 分支机构编号
	 */
	public String optionBranchId;

	/**
	 * 分支机构名称
	 */
	public String optionBranchName;

	/**
	 * @return optionBranchId
	 */
	public String getOptionBranchId() {
		return optionBranchId;
	}

	/**
	 * @return optionBranchName
	 */
	public String getOptionBranchName() {
		return optionBranchName;
	}

	/**
	 * @param optionBranchId  设置optionBranchId
	 */
	public void setOptionBranchId(String optionBranchId) {
		this.optionBranchId = optionBranchId;
	}

	/**
	 * @param optionBranchName  设置optionBranchName
	 */
	public void setOptionBranchName(String optionBranchName) {
		this.optionBranchName = optionBranchName;
	}
	
	
}
