/*
 * Request bean for bank card OCR capture: pushContent holds a BankCardOcrPush with the card's
 * front image, and dataType starts as "0" from the parent.
 */
package com.fr.gather_1.gather.bean;

import com.fr.gather_1.gather.model.BankCardOcrPush;

/**
 * 银行卡OCR信息采集<br>
 */
public class BankCardOcrInputBean extends CmnWebServiceInputBean {

	public static final long serialVersionUID = 1L;
	
	/**
     * 推送的业务消息内容
     */
    public BankCardOcrPush pushContent;

	public BankCardOcrPush getPushContent() {
		return pushContent;
	}

	public void setPushContent(BankCardOcrPush pushContent) {
		this.pushContent = pushContent;
	}

}
