/*
 * Checks an upload with the server, then either uploads files or asks the user. getOutputBean
 * builds the input from the bean's gather and the upload mode and stores it on the bean.
 * beforeCloseProgress uploads files on success, offers a yes/no confirm for code 205 with remark
 * type "1", and otherwise shows the remark in an alert.
 */
package app.gather.signcommon;

import app.common.util.UiMessenger;
import app.sign.biz.action.CheckUploadBusinessAction;

import com.fr.gather_1.biz.FragmentSigning;
import com.fr.gather_1.biz.bean.SignCommonBizBean;
import com.fr.gather_1.global.bean.UploadBusinessInputBean;
import com.fr.gather_1.global.bean.UploadBusinessOutputBean;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class UploadCallback implements WebserviceAsyncTask.OnCallServiceListener<UploadBusinessOutputBean> {

    public final FragmentSigning signing;
    public final SignCommonBizBean bean;
    public final String uploadMode;


    public UploadCallback(
            final FragmentSigning signing,
            final SignCommonBizBean bean,
            final String uploadMode) {

        this.signing = signing;
        this.bean = bean;
        this.uploadMode = uploadMode;
    }

    @Override
    public boolean beforeCloseProgress(final UploadBusinessOutputBean result) {

        // A null reply shows nothing and uploads nothing.
        if (result == null) {
            return false;
        }

        if (result.isResult()) {
            signing.uploadFiles(bean);
            return false;
        }

        if ("205".equals(result.getResultCode()) && "1".equals(result.getRemarkType())) {

            UiMessenger.createConfirmDialogDefault(
                    signing.activity,
                    null,
                    result.getRemark(),
                    signing.getString(R.string.comm_btn_yes),
                    (dialog, which) -> {

                        // Choosing yes passes the stored input and the reply's customer ID to
                        // ignoreCustomers, then uploads. Choosing no has no listener, so nothing
                        // is uploaded.
                        signing.ignoreCustomers(bean.getUploadInputBean(), result.getCustomerId());
                        signing.uploadFiles(bean);
                    },
                    signing.getString(R.string.comm_btn_no),
                    null);
            return false;
        }

        UiMessenger.createAlertDialogWithButton(signing.activity, null, result.getRemark(), null, null);
        return false;
    }

    @Override
    public UploadBusinessOutputBean getOutputBean() {

        final UploadBusinessInputBean uploadInput = signing.buildUploadInput(bean.getGather(), uploadMode);
        // The input is stored here because the 205 confirm path reads it back through
        // bean.getUploadInputBean().
        bean.setUploadInputBean(uploadInput);
        return new CheckUploadBusinessAction().upload(uploadInput);
    }
}
