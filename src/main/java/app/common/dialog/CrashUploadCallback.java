/*
 * Handles the result of one crash-log upload. A failure is only logged and the file kept for a
 * later attempt. Success deletes the local file, so listCrashFiles no longer offers it.
 */
package app.common.dialog;

import android.util.Log;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;

public class CrashUploadCallback extends SaveCallback {
    public final CrashHandler crashHandler;
    public final File logFile;

    public CrashUploadCallback(CrashHandler crashHandler, File logFile) {
        this.crashHandler = crashHandler;
        this.logFile = logFile;

    }

    @Override
    public void onProgress(String key, int byteCount, int totalSize) {

    }

    @Override
    public void onFailure(String key, OSSException ex) {
        Log.e("CrashHandler", "崩溃日志上传失败 : " + key, ex);
    }

    @Override
    public void onSuccess(String key) {
        Log.i("CrashHandler", "崩溃日志上传成功 : " + key);
        logFile.delete();
    }

}
