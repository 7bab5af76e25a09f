/*
 * Payload of the bank card four-element check: card number, customer name, ID number and phone,
 * all held as strings. BankCardElementsCheckInputBean carries it as pushContent. Because the
 * values are strings, leading zeros and formatting are kept as given, and no field is checked or
 * defaulted here.
 */
package com.fr.gather_1.gather.model;

import com.fr.gather_1.webservice.model.AppBaseDto;

/**
 * 银行卡四要素校验入参实体<br>
 */
public class BankCardElementsPush extends AppBaseDto {

	public static final long serialVersionUID = 1L;
	
	/**
	 * 银行卡卡号
	 */
	public String bankCardNo;
	
	/**
	 * 客户姓名
	 */
	public String customerName;
	
	/**
	 * 证件号码
	 */
	public String idNo;
	
	/**
	 * 手机号码
	 */
	public String phone;
	
	public String getBankCardNo() {
		return bankCardNo;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getIdNo() {
		return idNo;
	}

	public String getPhone() {
		return phone;
	}

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
