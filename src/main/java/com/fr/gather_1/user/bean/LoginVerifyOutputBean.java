/*
 * Carries the login verify response: the user and password details, the permission, dictionary and
 * configuration lists, and two text items about forgotten and expiring passwords. The result flag
 * comes from the base class. LoginActivity checks that flag, hands the whole object to the shared
 * app context and saves the password details into preferences. Each field is public and also
 * reachable through a plain getter and setter, so both paths read and write the same reference.
 */
package com.fr.gather_1.user.bean;

import app.data.entity.Authority;
import app.data.entity.BizFlowConfig;
import app.data.entity.Config;
import app.data.entity.Dictionary;
import app.data.entity.RecordItem;
import app.data.entity.RecordConfig;
import app.data.entity.RecordTts;
import app.data.entity.TableConfig;

import com.fr.gather_1.global.model.PasswordInfoDto;
import com.fr.gather_1.user.model.UserInfo;
import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;

import java.util.List;

/**
 * 
 * 登录验证响应类
 *
 */
public class LoginVerifyOutputBean extends AppWebServiceOutBean {
	/**
	 * Fixed serial version, so serialized instances stay readable while the field layout is
	 * unchanged.
	 */
	public static final long serialVersionUID = 1L;
	// 用户信息
	public UserInfo userInfo;
	// 密码信息
	public PasswordInfoDto passwordInfo;
	// 权限List
	public List<Authority> authoritys;
	// 所有字典信息List
	public List<Dictionary> dictionarys;
	// 取得所有回录属性信息List
	public List<RecordItem> records;
	// 业务类型表格配置List
	public List<TableConfig> tableConfigs;
	// 业务流程配置List
	public List<BizFlowConfig> bizFlowConfigs;
	// 全局配置List
	public List<Config> configs;
	// 属性及可用字典List
	public List<RecordConfig> recordConfigs;
	// 表单名称及播放内容List
	public List<RecordTts> recordTts;
	// 忘记登录密码标志
	public String forgetPasswordFlg;
	// 密码到期提示语
	public String changePasswordMessage;
	
	
	/**
	 * No list or object is defaulted here; each value stays null until it is set, and callers must
	 * allow for that.
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Read by LoginActivity after a successful login and stored in preferences as returned.
	 */
	public PasswordInfoDto getPasswordInfo() {
		return passwordInfo;
	}

	public List<Authority> getAuthoritys() {
		return authoritys;
	}

	public List<Dictionary> getDictionarys() {
		return dictionarys;
	}

	public List<RecordItem> getRecords() {
		return records;
	}

	/**
	 * Replaces the reference without copying, so later changes to the passed list show through
	 * this object.
	 */
	public void setRecords(List<RecordItem> records) {
		this.records = records;
	}

	public List<TableConfig> getTableConfigs() {
		return tableConfigs;
	}

	public List<BizFlowConfig> getBizFlowConfigs() {
		return bizFlowConfigs;
	}

	public List<Config> getConfigs() {
		return configs;
	}

	public List<RecordConfig> getRecordConfigs() {
		return recordConfigs;
	}
	
	public List<RecordTts> getRecordTts() {
		return recordTts;
	}

	public String getForgetPasswordFlg() {
		return forgetPasswordFlg;
	}

	public String getChangePasswordMessage() {
		return changePasswordMessage;
	}
	
	/**
	 * Setters take any value, including null, with no checks.
	 */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setPasswordInfo(PasswordInfoDto passwordInfo) {
		this.passwordInfo = passwordInfo;
	}

	public void setAuthoritys(List<Authority> authoritys) {
		this.authoritys = authoritys;
	}

	public void setDictionarys(List<Dictionary> dictionarys) {
		this.dictionarys = dictionarys;
	}

	public void setTableConfigs(List<TableConfig> tableConfigs) {
		this.tableConfigs = tableConfigs;
	}

	public void setBizFlowConfigs(List<BizFlowConfig> bizFlowConfigs) {
		this.bizFlowConfigs = bizFlowConfigs;
	}

	public void setConfigs(List<Config> configs) {
		this.configs = configs;
	}

	public void setRecordConfigs(List<RecordConfig> recordConfigs) {
		this.recordConfigs = recordConfigs;
	}

	public void setRecordTts(List<RecordTts> recordTts) {
		this.recordTts = recordTts;
	}
	
	public void setForgetPasswordFlg(String forgetPasswordFlg) {
		this.forgetPasswordFlg = forgetPasswordFlg;
	}

	public void setChangePasswordMessage(String changePasswordMessage) {
		this.changePasswordMessage = changePasswordMessage;
	}
	
}
