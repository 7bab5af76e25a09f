/*
 * Plain stand-in for com.idcard.TParam of the licensed native OCR engine (vendor SDK, no registry
 * serves it): the engine parameters the app sets.
 */
package com.idcard;

public enum TParam {
    /** 输出头像 */
    T_SET_HEADIMG
}
