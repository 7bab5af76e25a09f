/*
 * Request for changing the login password; adds only the new password, set through one setter, to
 * the inherited request fields.
 */
package com.fr.gather_1.mine.bean;

import com.fr.gather_1.webservice.bean.AppWebServiceInputBean;

/**
 * 
 * 修改登录密码请求对象类
 * 
 */
public class ModifyLoginPwdInputBean extends AppWebServiceInputBean {
	public static final long serialVersionUID = 1L;
	// 新密码（旧密码为password）
	public String newPassword;

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
