/*
 * Replacement for the old Alibaba OSS Android SDK's ClientConfiguration (served by no registry),
 * written from the app's callers: timeouts in milliseconds and the number of parallel uploads.
 */
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {

    public int connectTimeout = 15000;
    public int socketTimeout = 15000;
    public int maxConnections = 5;

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }
}
