/*
 * Response bean for the branch list; optionBranchList holds OptionBranchDto entries, each an id
 * and name pair. The list has no initial value, so it is null until set, and the setter stores the
 * caller's list reference as it is.
 */
package com.fr.gather_1.gather.bean;

import com.fr.gather_1.gather.model.OptionBranchDto;
import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;

import java.util.List;

/**
 * 获取经销商分支机构列表<br>
 */
public class GetOptionBranchListOutputBean extends AppWebServiceOutBean{

	public static final long serialVersionUID = 1L; 
	
	/**
	 * 分支机构列表
	 */
	public List<OptionBranchDto> optionBranchList;

	/**
	 * @return optionBranchList
	 */
	public List<OptionBranchDto> getOptionBranchList() {
		return optionBranchList;
	}

	/**
	 * @param optionBranchList  设置optionBranchList
	 */
	public void setOptionBranchList(List<OptionBranchDto> optionBranchList) {
		this.optionBranchList = optionBranchList;
	}
    
}
