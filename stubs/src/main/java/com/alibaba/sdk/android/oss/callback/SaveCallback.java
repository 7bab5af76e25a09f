/*
 * Replacement for the old Alibaba OSS Android SDK's SaveCallback (served by no registry), written
 * from the app's callers: told of an upload's progress, success or failure (a cancelled upload
 * fails). Called on the upload's worker thread.
 */
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public abstract class SaveCallback {

    public abstract void onProgress(String objectKey, int byteCount, int totalSize);

    public abstract void onFailure(String objectKey, OSSException ossException);

    public abstract void onSuccess(String objectKey);
}
