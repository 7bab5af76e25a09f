/*
 * Upload listener for one gather and bean. While files remain, it posts a refresh unless the
 * upload was cancelled. When all files succeed it starts the business upload. A cancelled end
 * resets the gather to status "0", and a failed end marks the bean as failed.
 */
package app.gather.signcommon;

import app.data.entity.Gather;

import com.fr.gather_1.biz.AFragmentSignCommon;
import com.fr.gather_1.biz.bean.SignCommonBizBean;

public class UploadResultListener implements SignCommonBizBean.UploadListener {

    public final AFragmentSignCommon fragment;
    public final SignCommonBizBean bean;
    public final Gather gather;

    public UploadResultListener(AFragmentSignCommon fragment,
                                SignCommonBizBean bean,
                                Gather gather) {
        this.fragment = fragment;
        this.bean = bean;
        this.gather = gather;
    }

    @Override
    public void onNotEnd() {
        if (!bean.isUploadCancelled()) {
            fragment.postRefreshMessage();
        }
    }

    @Override
    public void onEndAndSuccess() {
        if (bean.isUploadCancelled()) {
            gather.setStatus("0");
            fragment.gatherDao.update(gather);
            fragment.postRefreshMessage();
        } else {
            // Only a complete, uncancelled file upload moves on to the business upload request.
            fragment.startBusinessUpload(bean);
        }
    }

    @Override
    public void onEndAndFail() {
        if (bean.isUploadCancelled()) {
            // Saved to the database before the refresh, so the reset status survives a reload of
            // the list.
            gather.setStatus("0");
            fragment.gatherDao.update(gather);
            fragment.postRefreshMessage();
        } else {
            fragment.markUploadFailed(bean);
        }
    }
}
