/*
 * Carries one version check's settings from AppUpdater.checkVersion to the network layer.
 * onProceed builds and starts the web service task with an AppVersionListener, and onUnavailable
 * only reports error to the callback.
 */
package app.common.dialog;

import com.fr.gather_1.global.bean.AppVersionOutputBean;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

import android.os.AsyncTask;

/**
 * Version check request
 *
 */
public class VersionCheckRequest implements NetworkUtils.NetworkCallback {

    public final AppUpdater updater;
    public final String versionNo;
    public final boolean showErrorDialog;
    public final AppUpdater.UpdateResultCallback callback;

    public VersionCheckRequest(AppUpdater updater, String versionNo,
        boolean showErrorDialog, AppUpdater.UpdateResultCallback callback) {
        this.updater = updater;
        this.versionNo = versionNo;
        this.showErrorDialog = showErrorDialog;
        this.callback = callback;
    }

    @Override
    public void onUnavailable() {
        if (callback != null) {
            callback.error();
        }
    }

    @Override
    public void onProceed() {
        // A null versionNo selects the splash timeout and turns off the connection-failure toast;
        // otherwise the common timeout is used. versionNo is passed to the task as its string
        // argument.
        int timer = (versionNo == null) ? WebserviceConstants.SOAP_TIMEOUT.SPLASH_CHECK_VERSION :
            WebserviceConstants.SOAP_TIMEOUT.COMMON;
        WebserviceAsyncTask<AppVersionOutputBean> task = new WebserviceAsyncTask<>(
            WebserviceAsyncTask.VERSION_CHECK.NONE,
            AppUpdater.getActivity(updater),
            new AppVersionListener(this),
            versionNo, timer);
        if (versionNo == null) {
            task.setToastWhenConnFail(false);
        }
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting on
        // the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
