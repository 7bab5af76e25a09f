/*
 * Holds the fields that OCR reads from an ID card: ID number, name, nationality, address, issuing
 * authority, validity start and end, and the portrait as an Android Bitmap. It extends no base
 * class. The two validity dates are plain strings, and no format is enforced.
 */
package com.fr.gather_1.gather.model;

import android.graphics.Bitmap;

/**
 * OCR识别信息实体
 *
 */
public class OcrIdCardInfo{

    public String idNo;

    public String name;

    public String nationality;

    public String address;

    public String signOrgan;

    public String validPeriodStart;

    public String validPeriodEnd;

    public Bitmap headPhoto;

    public String getIdNo() {
        return idNo;
    }

    public String getName() {
        return name;
    }

    public String getNationality() {
        return nationality;
    }

    public String getAddress() {
        return address;
    }

    public String getSignOrgan() {
        return signOrgan;
    }

    public String getValidPeriodStart() {
        return validPeriodStart;
    }

    public String getValidPeriodEnd() {
        return validPeriodEnd;
    }

    public Bitmap getHeadPhoto() {
        return headPhoto;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSignOrgan(String signOrgan) {
        this.signOrgan = signOrgan;
    }

    public void setValidPeriodStart(String validPeriodStart) {
        this.validPeriodStart = validPeriodStart;
    }

    public void setValidPeriodEnd(String validPeriodEnd) {
        this.validPeriodEnd = validPeriodEnd;
    }

    /**
     * Stores only the reference, so this object shares the same Bitmap instance with the caller;
     * recycling it elsewhere also affects the image this object returns.
     */
    public void setHeadPhoto(Bitmap headPhoto) {
        this.headPhoto = headPhoto;
    }

}
