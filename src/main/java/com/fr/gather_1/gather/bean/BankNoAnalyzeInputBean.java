/*
 * Request bean for card-number analysis: pushContent wraps a BankCardInfoPush whose only field is
 * the card number, and dataType starts as "0" from the parent.
 */
package com.fr.gather_1.gather.bean;

import com.fr.gather_1.gather.model.BankCardInfoPush;

/**
 * 银行卡号解析<br>
 */
public class BankNoAnalyzeInputBean extends CmnWebServiceInputBean {

	public static final long serialVersionUID = 1L;

	/**
     * 推送的业务消息内容
     */
    public BankCardInfoPush pushContent;

	public BankCardInfoPush getPushContent() {
		return pushContent;
	}

	public void setPushContent(BankCardInfoPush pushContent) {
		this.pushContent = pushContent;
	}

}
