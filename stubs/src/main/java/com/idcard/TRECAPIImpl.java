/*
 * Plain stand-in for com.idcard.TRECAPIImpl, the entry point of a licensed native ID-card / bank-card
 * OCR engine (vendor SDK with native code; no registry serves it). The app holds only a placeholder
 * key, and this stand-in has no licence to check it against: the licence check always refuses, and
 * as the engine is then never started, every other call fails or gives no result. The method names
 * are the ones the app calls.
 */
package com.idcard;

import android.content.Context;

public class TRECAPIImpl {

    /**
     * 引擎启动（授权认证）。总是拒绝。
     */
    public TStatus a(Context context, String licenseKey) {
        return TStatus.TR_FAIL;
    }

    /**
     * 设置参数。
     */
    public TStatus a(TParam param, int value) {
        return TStatus.TR_FAIL;
    }

    /**
     * 选择识别引擎。
     */
    public TStatus a(TengineID engineId) {
        return TStatus.TR_FAIL;
    }

    /**
     * 载入图片文件。
     */
    public TStatus a(String imagePath) {
        return TStatus.TR_FAIL;
    }

    /**
     * 执行识别。
     */
    public TStatus g() {
        return TStatus.TR_FAIL;
    }

    /**
     * 释放图片。
     */
    public void b() {
    }

    /**
     * 读取识别结果字段。
     */
    public String a(TFieldID fieldId) {
        return null;
    }

    /**
     * 头像图片数据。
     */
    public byte[] d() {
        return null;
    }

    /**
     * 头像图片数据长度。
     */
    public int e() {
        return 0;
    }

    /**
     * 按卡号查询银行信息。
     */
    public String getBankInfo(BankTypeID typeId, String cardNo) {
        return null;
    }
}
