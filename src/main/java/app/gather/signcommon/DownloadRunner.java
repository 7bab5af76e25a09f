package app.gather.signcommon;

import app.common.dialog.NetworkUtils;

import android.os.AsyncTask;

import com.fr.gather_1.biz.AFragmentSignCommonWrapper;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

/**
 * Starts the business download once the network check lets it go ahead. The callback is given the
 * runner itself, so applyNum and businessId stay on it.
 */
public class DownloadRunner implements NetworkUtils.NetworkCallback {

    public final AFragmentSignCommonWrapper wrapper;

    public final String applyNum;
    public final String businessId;


    public DownloadRunner(
            final AFragmentSignCommonWrapper wrapper,
            final String applyNum,
            final String businessId) {

        this.wrapper = wrapper;

        this.applyNum = applyNum;
        this.businessId = businessId;

    }

    @Override
    public void onProceed() {

        // The pool executor keeps this task from queueing behind other AsyncTasks on the default
        // serial executor.
        new WebserviceAsyncTask<>(
                WebserviceAsyncTask.VERSION_CHECK.ALL,
                wrapper.activity,
                new DownloadBusinessCallback(this),
                wrapper.getString(R.string.sign_common_msg_downloading_biz),
                WebserviceConstants.SOAP_TIMEOUT.COMMON).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUnavailable() {
    }
}
