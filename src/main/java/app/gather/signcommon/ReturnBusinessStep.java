/*
 * Network callback that loads returned businesses for a wrapper. After the connectivity check lets
 * it proceed, it starts a WebserviceAsyncTask with a "downloading" progress message on the thread
 * pool executor. The task uses GetReturnBusinessCallback, which reads this step's wrapper and
 * query condition.
 */
package app.gather.signcommon;

import app.common.dialog.NetworkUtils.NetworkCallback;

import android.os.AsyncTask;

import com.fr.gather_1.biz.AFragmentSignCommonWrapper;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class ReturnBusinessStep implements NetworkCallback {
    public final AFragmentSignCommonWrapper wrapper;
    /**
     * Passed unchanged to the service as the request's query condition.
     */
    public final String queryCondition;

    public ReturnBusinessStep(AFragmentSignCommonWrapper wrapper,
                              String queryCondition) {
        this.wrapper = wrapper;
        this.queryCondition = queryCondition;
    }

    @Override
    public void onProceed() {
        // The callback keeps this step so it can read the wrapper's returned mode when the request
        // is built, not at construction time.
        GetReturnBusinessCallback callback = new GetReturnBusinessCallback(this);
        new WebserviceAsyncTask<>(
                WebserviceAsyncTask.VERSION_CHECK.ALL,
                wrapper.activity,
                callback,
                wrapper.getString(R.string.sign_common_msg_downloading_biz),
                WebserviceConstants.SOAP_TIMEOUT.COMMON
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUnavailable() {

    }
}
