/*
 * Response to a password change, adding the new password string, read through one getter, to the
 * inherited fields.
 */
package com.fr.gather_1.mine.bean;

import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;

/**
 * 
 * 修改登录密码响应类
 * 
 */
public class ModifyLoginPwdOutputBean extends AppWebServiceOutBean {
	public static final long serialVersionUID = 1L;
	// 新密码
	public String newPassword;

	public String getNewPassword() {
		return newPassword;
	}
}
