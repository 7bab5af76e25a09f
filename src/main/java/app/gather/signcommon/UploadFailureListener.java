/*
 * Completion listener used after an OSS file failure. It acts only when the bean reports the
 * upload set ended in failure. A cancelled upload puts the gather back to status "0" and refreshes
 * the screen; otherwise the bean is marked as failed.
 */
package app.gather.signcommon;

import com.fr.gather_1.biz.AFragmentSignCommon;
import com.fr.gather_1.biz.bean.SignCommonBizBean;

public class UploadFailureListener implements SignCommonBizBean.UploadListener {

    public final OssUploadCallback owner;

    public UploadFailureListener(OssUploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onNotEnd() {

    }

    @Override
    public void onEndAndSuccess() {

    }

    @Override
    public void onEndAndFail() {
        if (owner.bean.isUploadCancelled()) {
            // The status is reset and saved before the refresh, so the list shows the gather as
            // editable again.
            owner.gather.setStatus("0");
            owner.fragment.gatherDao.update(owner.gather);
            owner.fragment.postRefreshMessage();
        } else {
            owner.fragment.markUploadFailed(owner.bean);
        }
    }
}
