/*
 * Replacement for the old Alibaba OSS Android SDK's TokenGenerator (served by no registry),
 * written from the app's callers: the app signs each request (app.oss.client.AkskTokenGenerator).
 */
package com.alibaba.sdk.android.oss.model;

public abstract class TokenGenerator {

    public abstract String generateToken(String httpMethod, String md5, String type, String date,
                                         String ossHeaders, String resource);
}
