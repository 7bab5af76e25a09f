/*
 * Payload for card-number analysis that holds only the card number bankNo; BankNoAnalyzeInputBean
 * carries it as pushContent.
 */
package com.fr.gather_1.gather.model;

import com.fr.gather_1.webservice.model.AppBaseDto;

/**
 * 银行卡信息实体<br>
 */
public class BankCardInfoPush extends AppBaseDto {

	public static final long serialVersionUID = 1L;
	
	/**
	 * 银行卡号
	 */
	public String bankNo;

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

}
