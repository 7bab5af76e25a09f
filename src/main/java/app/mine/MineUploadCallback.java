/*
 * Upload callback for the OSS SDK, used by the Mine page. Progress and failures are only logged. A
 * success with notifyOnSuccess set posts message code 1 to the page's handler, and MineHandler
 * then hides the loading indicator and shows the success toast. When the flag is false, success is
 * only logged.
 */
package app.mine;

import app.common.util.Logger;

import android.os.Message;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.fr.gather_1.mine.FragmentMine;

/**
 * 上传回调
 *
 * 主要功能：
 * 1. 处理文件上传过程中的进度更新
 * 2. 处理上传成功的回调
 * 3. 处理上传失败的回调
 */
public class MineUploadCallback extends SaveCallback {

    // 主页面
    public final FragmentMine mine;

    // 是否需要在此成功上传后进行提示
    public final boolean notifyOnSuccess;

    /**
     * 构造函数
     * @param mine 主页面
     * @param notifyOnSuccess 是否需要在此成功上传后进行提示
     */
    public MineUploadCallback(FragmentMine mine,
                              boolean notifyOnSuccess) {
        super();
        this.mine = mine;
        this.notifyOnSuccess = notifyOnSuccess;
    }

    @Override
    public void onProgress(String objectKey, int byteCount, int totalSize) {
        Logger.print("OSS onProgress ----- objectKey : " + objectKey + ", byteCount : " + byteCount + " / " + totalSize);
    }

    @Override
    public void onFailure(String objectKey, OSSException ossException) {
        // A failure sends nothing to the handler, so any loading indicator shown for this upload
        // is not hidden by this class.
        Logger.error("OSS onFailure  ----- objectKey : " + objectKey, ossException);
    }

    @Override
    public void onSuccess(String objectKey) {
        Logger.debug("OSS onSuccess  ----- objectKey : ", objectKey);
        // 如果需要在此成功上传后进行提示
        if (notifyOnSuccess) {
            // 通知handler提示上传成功
            Message message = FragmentMine.getHandler(mine).obtainMessage();
            message.what = 1;
            FragmentMine.getHandler(mine).sendMessage(message);
        }
    }
}
