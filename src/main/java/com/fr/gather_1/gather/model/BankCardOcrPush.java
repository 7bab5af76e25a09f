/*
 * Payload for bank card OCR: frontInfo holds the card's front image as a base64 string, and
 * BankCardOcrInputBean sends it as pushContent.
 */
package com.fr.gather_1.gather.model;

import com.fr.gather_1.webservice.model.AppBaseDto;

/**
 * 银行卡OCR信息采集入参实体<br>
 */
public class BankCardOcrPush extends AppBaseDto {

	public static final long serialVersionUID = 1L;

	/**
	 * 银行卡OCR正面base64码
	 */
	public String frontInfo; 

	public String getFrontInfo() {
		return frontInfo;
	}

	public void setFrontInfo(String frontInfo) {
		this.frontInfo = frontInfo;
	}
	
}
