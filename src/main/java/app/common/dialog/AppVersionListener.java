/*
 * Listens on the version-check web service task. getOutputBean performs the fetch through
 * AppUpdater.fetchVersionInfo. beforeCloseProgress turns the reply into the request's success or
 * error callback, and on failure toasts the server remark when the request asked for error
 * dialogs.
 */
package app.common.dialog;

import app.common.util.UiMessenger;

import com.fr.gather_1.global.bean.AppVersionOutputBean;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class AppVersionListener  implements WebserviceAsyncTask.OnCallServiceListener<AppVersionOutputBean> {

    public final VersionCheckRequest request;

    public AppVersionListener(VersionCheckRequest request) {
        this.request = request;
    }

    @Override
    public boolean beforeCloseProgress(AppVersionOutputBean outputBean) {
        // A null reply still gets the error callback but no toast, since there is no remark to
        // show.
        if (outputBean == null || !outputBean.isResult()) {
            if (this.request.showErrorDialog && outputBean != null) {
                UiMessenger.showToast(AppUpdater.getActivity(this.request.updater), outputBean.getRemark(), 1);
            }
            if (this.request.callback != null) {
                this.request.callback.error();
            }
        } else {
            if (this.request.callback != null) {
                this.request.callback.onSuccess();
            }
        }
        return false;
    }

    @Override
    public AppVersionOutputBean getOutputBean() {
        return this.request.updater.fetchVersionInfo();
    }
}
