/*
 * Replacement for the old Alibaba OSS Android SDK's OSSBucket (served by no registry), written
 * from the app's callers: a bucket of the object store, by name.
 */
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {

    public final String name;

    public OSSBucket(String name) {
        this.name = name;
    }
}
