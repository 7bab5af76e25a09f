/*
 * Result of the four-element check, returned as data inside BankCardElementsCheckOutputBean. Every
 * field, including the call count order and the fee, is a string. Callers therefore have to parse
 * these values before any arithmetic and must handle null when a field is absent.
 */
package com.fr.gather_1.gather.model;

import com.fr.gather_1.webservice.model.AppBaseDto;

/**
 * 四要素校验返回参数实体<br>
 */
public class NetBankResultData extends AppBaseDto {

	public static final long serialVersionUID = 1L;
	
	/**
	 * 调用次数
	 */
	public String order;
	
	/**
	 * 返回码
	 */
	public String resultID;
	
	/**
	 * 校验结果
	 */
	public String result;
	
	/**
	 * 本次校验费用
	 */
	public String fee;

	public String getOrder() {
		return order;
	}

	public String getResultID() {
		return resultID;
	}

	public String getResult() {
		return result;
	}

	public String getFee() {
		return fee;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setResultID(String resultID) {
		this.resultID = resultID;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}
	
}
