/*
 * Starts the returned-business refresh once the network check lets it proceed. A
 * WebserviceAsyncTask with a RefreshCallback over this runner runs on the thread-pool executor,
 * showing the refreshing message and using the common SOAP timeout.
 */
package app.gather.signcommon;

import app.common.dialog.NetworkUtils;

import android.os.AsyncTask;

import com.fr.gather_1.biz.AFragmentSignCommonWrapper;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class RefreshRunner implements NetworkUtils.NetworkCallback {

    public final AFragmentSignCommonWrapper wrapper;


    public RefreshRunner(final AFragmentSignCommonWrapper wrapper) {

        this.wrapper = wrapper;
    }

    @Override
    public void onProceed() {

        new WebserviceAsyncTask<>(
                WebserviceAsyncTask.VERSION_CHECK.ALL,
                wrapper.activity,
                new RefreshCallback(this),
                wrapper.getString(R.string.sign_common_msg_refreshing_biz),
                WebserviceConstants.SOAP_TIMEOUT.COMMON).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Without network nothing is requested, and no message is shown here.
     */
    @Override
    public void onUnavailable() {
    }
}
