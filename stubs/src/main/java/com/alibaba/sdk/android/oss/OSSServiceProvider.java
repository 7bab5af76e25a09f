/*
 * Replacement for the old Alibaba OSS Android SDK (com.alibaba.sdk.android.oss, served by no
 * registry; the served 2.x SDK has another API), written from the app's callers: hands out the one
 * OSSService.
 */
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {

    public static final OSSService service = new OSSService();

    public static OSSService getService() {
        return service;
    }
}
