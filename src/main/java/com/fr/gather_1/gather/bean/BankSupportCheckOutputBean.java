/*
 * Response bean for the card BIN check; the outcome comes back only as the plain string chkResult,
 * with no structured payload.
 */
package com.fr.gather_1.gather.bean;

import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;

/**
 * 卡BIN校验接口
 */
public class BankSupportCheckOutputBean extends AppWebServiceOutBean {

	public static final long serialVersionUID = 1L;

	/**
     * 校验结果
     */
	public String chkResult;

	public String getChkResult() {
		return chkResult;
	}

	public void setChkResult(String chkResult) {
		this.chkResult = chkResult;
	}

}
