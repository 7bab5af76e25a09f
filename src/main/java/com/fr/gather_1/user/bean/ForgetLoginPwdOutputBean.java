/*
 * Response to the forgot-password call; it adds no fields to its base class.
 */
package com.fr.gather_1.user.bean;

import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;

/**
 * 忘记登录密码响应对象类
 * 
 */
public class ForgetLoginPwdOutputBean extends AppWebServiceOutBean {
	public static final long serialVersionUID = 1L;

}
