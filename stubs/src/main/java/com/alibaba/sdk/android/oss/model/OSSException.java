/*
 * Replacement for the old Alibaba OSS Android SDK's OSSException (served by no registry), written
 * from the app's callers: an object-store request that failed (HTTP error, network, cancel).
 */
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

    public OSSException(String message) {
        super(message);
    }

    public OSSException(String message, Throwable cause) {
        super(message, cause);
    }
}
