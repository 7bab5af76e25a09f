/*
 * Network callback for MainActivity. When the network is usable, it starts an asynchronous web
 * service call with a progress message and the common timeout, and a BusinessIdCallback builds the
 * request and handles the reply. When the network is unavailable, nothing is sent.
 */
package app.ui.callback;

import app.common.dialog.NetworkUtils;

import android.os.AsyncTask;

import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class VersionCheckCallback implements NetworkUtils.NetworkCallback {
    public final MainActivity activity;

    public VersionCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProceed() {
        WebserviceAsyncTask<?> task = new WebserviceAsyncTask<>(WebserviceAsyncTask.VERSION_CHECK.ALL, this.activity,
                new BusinessIdCallback(this),
                this.activity.getString(R.string.main_msg_downloading_push_biz),
                WebserviceConstants.SOAP_TIMEOUT.COMMON);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUnavailable() {

    }
}
