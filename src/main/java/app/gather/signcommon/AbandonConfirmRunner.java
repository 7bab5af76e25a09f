/*
 * Runs the abandon request once the network check lets it proceed. The confirm dialog is cancelled
 * first. Then a WebserviceAsyncTask with an AbandonCallback over this runner starts on the
 * thread-pool executor, and the callback reads gather, bean and parent.fragment from this object.
 */
package app.gather.signcommon;

import app.common.dialog.NetworkUtils;
import app.data.entity.Gather;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fr.gather_1.biz.bean.SignCommonBizBean;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class AbandonConfirmRunner implements NetworkUtils.NetworkCallback {

    public final SignCommonItemClickListener parent;
    public final DialogInterface dialog;
    public final Gather gather;
    public final SignCommonBizBean bean;

    public AbandonConfirmRunner(
            final SignCommonItemClickListener parent,
            final DialogInterface dialog,
            final Gather gather,
            final SignCommonBizBean bean) {

        this.parent = parent;
        this.dialog = dialog;
        this.gather = gather;
        this.bean = bean;
    }

    @Override
    public void onProceed() {

        // The dialog is closed before the request starts, whatever the request's outcome.
        dialog.cancel();

        //業務放棄の通信を行う。
        new WebserviceAsyncTask<>(
                WebserviceAsyncTask.VERSION_CHECK.ALL,
                parent.fragment.activity,
                new AbandonCallback(this),
                parent.fragment.getString(R.string.gather_msg_delete_business_syncing),
                WebserviceConstants.SOAP_TIMEOUT.COMMON).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * With no network nothing is sent, and this runner leaves the dialog as it is.
     */
    @Override
    public void onUnavailable() {
    }
}
