/*
 * Serializable base for reply beans: AppServiceClient parses the JSON in each SOAP reply into a
 * subclass of this type, which carries the success flag, result and sub codes, and a message with
 * its display type.
 */
package com.fr.gather_1.webservice.bean;

import java.io.Serializable;

/**
 * APP接口输出参数<br>
 */
public class AppWebServiceOutBean implements Serializable {
	public static final long serialVersionUID = 1L;

	// 操作结果
	public boolean result;
	// 异常
	public String resultCode;
	public String subCode;
	// 提示
	public String messageType;
	public String remark;

	public String getMessageType() {
		return messageType;
	}

	public String getRemark() {
		return remark;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getSubCode() {
		return subCode;
	}

	/**
	 * result is a primitive, so it reads false on a new bean until setResult is called.
	 */
	public boolean isResult() {
		return result;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setSubCode(String subCode) {
		this.subCode = subCode;
	}


}
