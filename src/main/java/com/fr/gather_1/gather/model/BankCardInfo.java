/*
 * Data holder for a recognised bank card: issuing bank name, card number and bank code as public
 * strings, each with a plain getter and setter and no validation, added to the fields inherited
 * from AppBaseDto.
 */
package com.fr.gather_1.gather.model;

import com.fr.gather_1.webservice.model.AppBaseDto;

/**
 * 银行卡识别结果实体<br>
 */
public class BankCardInfo extends AppBaseDto {

	public static final long serialVersionUID = 1L;

	/**
	 * 发卡银行名称
	 */
	public String bankName;

	/**
	 * 银行卡号
	 */
	public String cardNo;

	/**
	 * 银行代码
	 */
	public String orgCode;

	public String getBankName() {
		return bankName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

}
