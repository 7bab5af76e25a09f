/*
 * Response bean for the four-element check; its only own state is data, a NetBankResultData
 * holding the check outcome.
 */
package com.fr.gather_1.gather.bean;

import com.fr.gather_1.gather.model.NetBankResultData;

/**
 * 银行卡四要素校验<br>
 */
public class BankCardElementsCheckOutputBean extends CmnWebServiceOutputBean {

	public static final long serialVersionUID = 1L;

	/**
     * 四要素校验结果
     */
    public NetBankResultData data;

    public NetBankResultData getData() {
        return data;
    }

    public void setData(NetBankResultData data) {
        this.data = data;
    }
    
}
