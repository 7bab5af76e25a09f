/*
 * Login verification request: on top of the inherited request fields it carries the app key,
 * device model, operating system, MAC address and phone number as public strings, each with a
 * setter and no getter.
 */
package com.fr.gather_1.user.bean;

import com.fr.gather_1.webservice.bean.AppWebServiceInputBean;

/**
 * 
 * 登录验证请求对象类
 * 
 */
public class LoginVerifyInputBean extends AppWebServiceInputBean {
	public static final long serialVersionUID = 1L;
	// AppKey
	public String appKey;
	// 机型
	public String model;
	// 操作系统
	public String os;
	// MAC地址
	public String mac;
	// 电话号码
	public String tel;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
