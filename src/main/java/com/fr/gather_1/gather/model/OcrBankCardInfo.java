/*
 * Separate type for locally recognised cards; adds no fields to BankCardInfo.
 */
package com.fr.gather_1.gather.model;

/**
 * 银行卡本地OCR识别结果实体（与银行卡识别结果相同的项目）<br>
 */
public class OcrBankCardInfo extends BankCardInfo {

	public static final long serialVersionUID = 1L;

}
