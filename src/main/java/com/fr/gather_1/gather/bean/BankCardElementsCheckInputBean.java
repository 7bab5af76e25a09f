/*
 * Request bean for the bank card four-element check: pushContent carries a BankCardElementsPush,
 * and dataType starts as "0" from CmnWebServiceInputBean.
 */
package com.fr.gather_1.gather.bean;

import com.fr.gather_1.gather.model.BankCardElementsPush;

/**
 * 银行卡四要素校验<br>
 */
public class BankCardElementsCheckInputBean extends CmnWebServiceInputBean {

	public static final long serialVersionUID = 1L;
	
	/**
     * 四要素实体
     */
    public BankCardElementsPush pushContent;

	public BankCardElementsPush getPushContent() {
		return pushContent;
	}

	public void setPushContent(BankCardElementsPush pushContent) {
		this.pushContent = pushContent;
	}

}
