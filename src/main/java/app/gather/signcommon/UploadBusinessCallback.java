/*
 * Sends the business upload request that was stored on the bean earlier, through the fragment's
 * sendUploadRequest. It gives the answer and the bean to handleUploadResult, and always returns
 * false.
 */
package app.gather.signcommon;

import com.fr.gather_1.biz.AFragmentSignCommon;
import com.fr.gather_1.biz.bean.SignCommonBizBean;
import com.fr.gather_1.global.bean.UploadBusinessOutputBean;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class UploadBusinessCallback implements
        WebserviceAsyncTask.OnCallServiceListener<UploadBusinessOutputBean> {

    public final AFragmentSignCommon fragment;
    public final SignCommonBizBean bean;

    public UploadBusinessCallback(AFragmentSignCommon fragment,
                                  SignCommonBizBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    public UploadBusinessOutputBean getOutputBean() {
        // Relies on setUploadInputBean having run first; UploadInputStep does this before the
        // files are uploaded.
        return fragment.sendUploadRequest(bean.getUploadInputBean());
    }

    @Override
    public boolean beforeCloseProgress(UploadBusinessOutputBean uploadOutputBean) {
        fragment.handleUploadResult(uploadOutputBean, bean);
        return false;
    }
}
