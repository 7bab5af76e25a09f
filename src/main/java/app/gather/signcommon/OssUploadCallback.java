/*
 * Receives the OSS SDK callbacks for one file upload and mirrors them into that file's
 * FileUploadTask. On success or failure it asks the bean, through judgeUpload, to decide whether
 * the whole upload set has ended. It passes UploadResultHandler after a success and
 * UploadFailureListener after a failure, so the bean's verdict reaches the matching handler.
 */
package app.gather.signcommon;

import app.common.util.Logger;
import app.data.entity.Gather;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.fr.gather_1.biz.AFragmentSignCommon;
import com.fr.gather_1.biz.bean.SignCommonBizBean;
import com.fr.gather_1.global.bean.FileUploadTask;

public class OssUploadCallback extends SaveCallback {

    public final AFragmentSignCommon fragment;
    public final FileUploadTask task;
    public final SignCommonBizBean bean;
    public final Gather gather;

    public OssUploadCallback(AFragmentSignCommon fragment,
                             FileUploadTask task,
                             SignCommonBizBean bean,
                             Gather gather) {
        this.fragment = fragment;
        this.task = task;
        this.bean = bean;
        this.gather = gather;
    }

    @Override
    public void onSuccess(String s) {
        Logger.info("OSS onSuccess  ----- objectKey : ", s);
        task.setStatus(FileUploadTask.STATUS.SUCCESS);
        // The uploaded byte count is set to the total, so a finished file reads as complete even
        // if the last progress call reported fewer bytes.
        task.setUploadedByte(task.getTotalByte());

        bean.judgeUpload(new UploadResultHandler(OssUploadCallback.this));
    }

    @Override
    public void onFailure(String s, OSSException e) {
        Logger.error("OSS onFailure  ----- objectKey : " + s, e);

        task.setStatus(FileUploadTask.STATUS.FAIL);
        bean.judgeUpload(new UploadFailureListener(OssUploadCallback.this));
    }

    @Override
    public void onProgress(String s, int byteCount, int totalByte) {
        Logger.info(new Object[]{
                "OSS onProgress ----- objectKey : "
                        + s
                        + ", byteCount : "
                        + byteCount
                        + " / "
                        + totalByte
        });
        // Status and byte count are updated even after a cancel, so the task keeps the real
        // transferred amount.
        task.setStatus(FileUploadTask.STATUS.UPLOADING);
        task.setUploadedByte(byteCount);
        // When the upload has been cancelled, progress is only logged and no screen refresh is
        // posted.
        if (bean.isUploadCancelled()) {
            Logger.info(new Object[]{"OSS onProgress ----- objectKey : " + s + ", cancelled"});
        } else {
            fragment.postRefreshMessage();
        }
    }
}
