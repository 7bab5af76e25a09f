/*
 * Downloads one business from the service for a DownloadRunner. The request combines the runner's
 * application number and business id with the branch, data source and organ ids of the signed-in
 * user. The result, whatever it is, goes straight to
 * AFragmentSignCommonWrapper.dispatchDownloadResult together with the runner's wrapper.
 */
package app.gather.signcommon;

import app.sign.biz.action.DownloadBusinessAction;

import com.fr.gather_1.biz.AFragmentSignCommonWrapper;
import com.fr.gather_1.biz.bean.DownloadBusinessInputBean;
import com.fr.gather_1.biz.bean.DownloadBusinessOutputBean;
import com.fr.gather_1.user.model.UserInfo;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class DownloadBusinessCallback implements
        WebserviceAsyncTask.OnCallServiceListener<DownloadBusinessOutputBean> {

    public final DownloadRunner owner;

    public DownloadBusinessCallback(DownloadRunner owner) {
        this.owner = owner;
    }

    @Override
    public DownloadBusinessOutputBean getOutputBean() {
        DownloadBusinessInputBean downloadInput =
                new DownloadBusinessInputBean();
        downloadInput.setApplicationNo(owner.applyNum);
        downloadInput.setBusinessId(owner.businessId);
        // Needs a session user. A null UserInfo would throw on the next line, before any request
        // is sent.
        UserInfo userInfo = owner.wrapper.session.getUserInfo();
        downloadInput.setBranchId(userInfo.getBranchId());
        downloadInput.setDataSource(userInfo.getDataSource());
        downloadInput.setOrganId(userInfo.getOrganId());
        return new DownloadBusinessAction().download(downloadInput);
    }

    @Override
    public boolean beforeCloseProgress(DownloadBusinessOutputBean outputBean) {
        // Any null or failed result is handled inside dispatchDownloadResult, not here. This
        // method always returns false.
        AFragmentSignCommonWrapper.dispatchDownloadResult(owner.wrapper,
                outputBean);
        return false;
    }
}
