/*
 * Plain stand-in for com.idcard.TStatus of the licensed native ID-card / bank-card OCR engine
 * (vendor SDK, no registry serves it): the status codes the engine answers with.
 */
package com.idcard;

public enum TStatus {
    TR_OK,
    /** 失败（含授权被拒绝、引擎未启动） */
    TR_FAIL,
    /** 授权过期 */
    TR_TIME_OUT
}
