/*
 * Replacement for the old Alibaba OSS Android SDK's AuthenticationType (served by no registry),
 * written from the app's callers: ORIGIN_AKSK = requests signed with the access key pair.
 */
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
    ORIGIN_AKSK
}
