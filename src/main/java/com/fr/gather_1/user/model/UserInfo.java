/*
 * Plain serializable holder for the signed-in user's details as strings: branch, dealer and
 * terminal groups, organisation, data source, user type and credentials. Every field is public and
 * mirrored by a getter and setter with no checks, so values pass through unchanged, null and empty
 * included. With Serializable and a fixed serial version, it can travel inside the login verify
 * response.
 */
package com.fr.gather_1.user.model;

import java.io.Serializable;

/**
 * 
 * 
 * 用户实体类
 * 
 */
public class UserInfo implements Serializable {
	/**
	 * Fixed serial version keeps serialized instances readable while the field layout is
	 * unchanged.
	 */
	public static final long serialVersionUID = 1L;

	// 营业厅code
	public String branchId;
	// 营业名称
	public String branchName;
	// 系统标识名
	public String dataSource;
	// 代理商secodeid
	public String dealerGroupId;
	// 代理商名称
	public String dealerGroupName;
	// 用户登导工号
	public String loginId;
	// 用户姓名
	public String name;
	// 机构CODE
	public String organId;
	// 机构名称
	public String organName;
	// 机构内区分
	public String organType;
	// 用户登导密码
	public String password;
	// 员工Siebelid
	public String siebelNo;
	// 终端运营商seccodeid
	public String terminalGroupId;
	// 终端运营商名称
	public String terminalGroupName;
	// 用户类型
	public String userType;

	/**
	 * Getters return the stored strings as they are, null included, with no formatting or
	 * defaults.
	 */
	public String getBranchId() {
		return branchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public String getDataSource() {
		return dataSource;
	}

	public String getDealerGroupId() {
		return dealerGroupId;
	}

	public String getDealerGroupName() {
		return dealerGroupName;
	}

	/**
	 * Login ID as delivered in the response; LoginActivity keeps its own typed copy in a separate
	 * field.
	 */
	public String getLoginId() {
		return loginId;
	}

	public String getName() {
		return name;
	}

	public String getOrganId() {
		return organId;
	}

	public String getOrganName() {
		return organName;
	}

	public String getOrganType() {
		return organType;
	}

	/**
	 * Returned exactly as stored, with no masking or transformation in this class.
	 */
	public String getPassword() {
		return password;
	}

	public String getSiebelNo() {
		return siebelNo;
	}

	public String getTerminalGroupId() {
		return terminalGroupId;
	}

	public String getTerminalGroupName() {
		return terminalGroupName;
	}

	public String getUserType() {
		return userType;
	}

	/**
	 * Setters accept any value, including null or empty, and store it without validation.
	 */
	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public void setDealerGroupId(String dealerGroupId) {
		this.dealerGroupId = dealerGroupId;
	}

	public void setDealerGroupName(String dealerGroupName) {
		this.dealerGroupName = dealerGroupName;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public void setOrganType(String organType) {
		this.organType = organType;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSiebelNo(String siebelNo) {
		this.siebelNo = siebelNo;
	}

	public void setTerminalGroupId(String terminalGroupId) {
		this.terminalGroupId = terminalGroupId;
	}

	public void setTerminalGroupName(String terminalGroupName) {
		this.terminalGroupName = terminalGroupName;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	
	
}
