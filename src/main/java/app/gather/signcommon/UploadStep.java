/*
 * Network callback that starts an upload for one bean in the given mode once the connectivity
 * check lets it proceed.
 */
package app.gather.signcommon;

import app.common.dialog.NetworkUtils.NetworkCallback;

import com.fr.gather_1.biz.AFragmentSignCommon;
import com.fr.gather_1.biz.bean.SignCommonBizBean;

public class UploadStep implements NetworkCallback {

    public final AFragmentSignCommon fragment;
    public final SignCommonBizBean bean;
    public final String uploadMode;

    public UploadStep(AFragmentSignCommon fragment,
                      SignCommonBizBean bean,
                      String uploadMode) {
        this.fragment = fragment;
        this.bean = bean;
        this.uploadMode = uploadMode;
    }

    @Override
    public void onProceed() {
        // The bean's upload info is initialised before the dialog flow starts, so the new attempt
        // does not reuse counters or cancel flags from an earlier one.
        bean.initUploadInfo();
        fragment.startUploadWithDialog(bean, uploadMode);
    }

    @Override
    public void onUnavailable() {

    }
}
