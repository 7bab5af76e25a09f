/*
 * Network callback for one gather's business check. Once the connectivity check lets it proceed,
 * it starts a WebserviceAsyncTask with a "checking" progress message. It passes itself to
 * BusinessCheckCallback so the callback can reach both the gather and the owning click listener.
 */
package app.gather.signcommon;

import app.common.dialog.NetworkUtils.NetworkCallback;
import app.data.entity.Gather;

import android.os.AsyncTask;

import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class BusinessCheckStep implements NetworkCallback {

    public final SignCommonItemClickListener owner;
    public final Gather gather;

    public BusinessCheckStep(SignCommonItemClickListener owner, Gather gather) {
        this.owner = owner;
        this.gather = gather;
    }

    @Override
    public void onProceed() {
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        new WebserviceAsyncTask<>(
                WebserviceAsyncTask.VERSION_CHECK.ALL,
                owner.fragment.activity,
                new BusinessCheckCallback(this),
                owner.fragment.getString(R.string.sign_common_msg_biz_checking),
                WebserviceConstants.SOAP_TIMEOUT.COMMON
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUnavailable() {

    }
}
