/*
 * Plain stand-in for com.idcard.TFieldID of the licensed native OCR engine (vendor SDK, no registry
 * serves it): the result fields the app reads.
 */
package com.idcard;

public enum TFieldID {
    NAME,
    NUM,
    FOLK,
    ADDRESS,
    ISSUE,
    PERIOD,
    TBANK_NAME,
    TBANK_NUM,
    TBANK_ORGCODE
}
