/*
 * Shared base for request beans that add a dataType field; a new instance starts with dataType
 * "0", so callers only need to set it to use another value.
 */
package com.fr.gather_1.gather.bean;

import com.fr.gather_1.webservice.bean.AppWebServiceInputBean;

public class CmnWebServiceInputBean extends AppWebServiceInputBean {

	public static final long serialVersionUID = 1L;
	
	/**
	 * 回传数据类型，默认为0
	 */
	public String dataType = "0";

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

}
