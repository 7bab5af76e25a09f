/*
 * Plain stand-in for com.idcard.TengineID of the licensed native OCR engine (vendor SDK, no registry
 * serves it): the recognition engines the app selects.
 */
package com.idcard;

public enum TengineID {
    /** 二代身份证 */
    TIDCARD2,
    /** 银行卡 */
    TIDBANK
}
