/*
 * Continues an upload after the app update check succeeds. It first offers any app update. In that
 * prompt's callback it either asks for a config update and stops, or builds the upload input and
 * starts the file upload.
 */
package app.gather.signcommon;

import app.common.dialog.AppUpdater;
import app.common.dialog.AppUpdater.UpdateResultCallback;

import com.fr.gather_1.biz.AFragmentSignCommon;
import com.fr.gather_1.biz.bean.SignCommonBizBean;

public class UploadInputStep implements UpdateResultCallback {

    public final AFragmentSignCommon fragment;
    public final AppUpdater updater;
    public final SignCommonBizBean bean;
    public final String uploadMode;

    public UploadInputStep(AFragmentSignCommon fragment,
                           AppUpdater updater,
                           SignCommonBizBean bean,
                           String uploadMode) {
        this.fragment = fragment;
        this.updater = updater;
        this.bean = bean;
        this.uploadMode = uploadMode;
    }

    @Override
    public void onSuccess() {
        updater.promptUpdate(false, () -> {
            if (updater.isConfigUpdateRequired()) {
                // When a config update is required, no input is built and no files are sent for
                // this attempt.
                updater.promptConfigUpdate();
            } else {
                // The input is built from the gather and upload mode at this moment and stored on the
                // bean before uploadFiles is called.
                bean.setUploadInputBean(fragment.buildUploadInput(bean.getGather(), uploadMode));
                fragment.uploadFiles(bean);
            }
        });
    }

    @Override
    public void error() {
    }
}
