/*
 * Response bean for bank card OCR; the recognised card details come back in bankCardInfo. It uses
 * the same BankCardInfo type as the card-number analysis response.
 */
package com.fr.gather_1.gather.bean;

import com.fr.gather_1.gather.model.BankCardInfo;

/**
 * 银行卡OCR识别<br>
 */
public class BankCardOcrOutputBean extends CmnWebServiceOutputBean {

	public static final long serialVersionUID = 1L;
	
	public BankCardInfo bankCardInfo;

	public BankCardInfo getBankCardInfo() {
		return bankCardInfo;
	}

	public void setBankCardInfo(BankCardInfo bankCardInfo) {
		this.bankCardInfo = bankCardInfo;
	}
    
}
