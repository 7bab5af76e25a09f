/*
 * Response bean for card-number analysis; bankCardInfo carries the parsed card details and shares
 * the BankCardInfo type with the OCR response bean.
 */
package com.fr.gather_1.gather.bean;

import com.fr.gather_1.gather.model.BankCardInfo;

/**
 * 银行卡号解析<br>
 */
public class BankNoAnalyzeOutputBean extends CmnWebServiceOutputBean {

	public static final long serialVersionUID = 1L;

	/**
     * 银行卡信息
     */
	public BankCardInfo bankCardInfo;

	public BankCardInfo getBankCardInfo() {
		return bankCardInfo;
	}

	public void setBankCardInfo(BankCardInfo bankCardInfo) {
		this.bankCardInfo = bankCardInfo;
	}
	
}
