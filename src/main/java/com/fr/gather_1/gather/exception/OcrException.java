/*
 * Checked exception that carries a string resource ID and an error code; the text shown to the
 * user is looked up from the application context only when getErrorMessage is called.
 */
package com.fr.gather_1.gather.exception;

import com.fr.gather_1.index.MyApplication;

/**
 * OCR识别异常，保存提示信息的字符串资源ID和错误码。
 */
public class OcrException extends Exception {
    public final int messageResId;
    public final int errorCode;

    /**
     * No message is passed to Exception, so getMessage() returns null and callers must use
     * getErrorMessage for text.
     */
    public OcrException(int messageResId, int errorCode) {
        this.messageResId = messageResId;
        this.errorCode = errorCode;
    }

    /**
     * 提示给用户的错误信息
     */
    public String getErrorMessage() {
        // The lookup happens at call time against current resources; an ID that is not a string
        // resource makes getString throw.
        return MyApplication.getAppContext().getString(messageResId);
    }
}
