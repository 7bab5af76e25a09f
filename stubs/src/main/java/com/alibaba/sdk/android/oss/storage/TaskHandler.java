/*
 * Replacement for the old Alibaba OSS Android SDK's TaskHandler (served by no registry), written
 * from the app's callers: cancels a background upload; the upload then fails with "cancelled".
 */
package com.alibaba.sdk.android.oss.storage;

import java.net.HttpURLConnection;

public class TaskHandler {

    public volatile boolean cancelled;
    public volatile HttpURLConnection connection;

    public void cancel() {
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }
}
