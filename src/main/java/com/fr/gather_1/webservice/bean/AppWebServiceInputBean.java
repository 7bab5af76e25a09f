/*
 * Serializable base for request beans passed to AppServiceClient. It carries the login identity,
 * organisation, data source and wanted reply format. AppServiceClient fills most of these from the
 * logged-in user or fixed credentials, then turns the bean into JSON.
 */
package com.fr.gather_1.webservice.bean;

import com.fr.gather_1.webservice.constant.WebserviceConstants;

import java.io.Serializable;

/**
 * APP接口输入参数共通<br>
 */
public class AppWebServiceInputBean implements Serializable {
	public static final long serialVersionUID = 1L;

	// 数据源
	public String dataSource;
	// 登录用户
	public String loginId;
	// 登录密码
	public String password;
	// 登录机构号
	public String organId;
	
	// 返回数据格式
	public String responseDataType = WebserviceConstants.DATA_TYPE.JSON;

	public String getDataSource() {
		return dataSource;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getOrganId() {
		return organId;
	}

	public String getPassword() {
		return password;
	}
	
	public String getResponseDataType() {
		return responseDataType;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * Values are meant to be DATA_TYPE codes; a new bean asks for JSON ("0") until this is called.
	 */
	public void setResponseDataType(String responseDataType) {
		this.responseDataType = responseDataType;
	}

}
