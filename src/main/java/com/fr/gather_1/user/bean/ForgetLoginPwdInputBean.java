/*
 * Request for the forgot-password call; its login ID is set through the inherited setter.
 */
package com.fr.gather_1.user.bean;

import com.fr.gather_1.webservice.bean.AppWebServiceInputBean;

/**
 * 
 * 
 * 忘记登录密码请求对象类
 * 
 */
public class ForgetLoginPwdInputBean extends AppWebServiceInputBean {
	public static final long serialVersionUID = 1L;

}
