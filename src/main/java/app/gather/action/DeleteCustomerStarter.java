/*
 * Runs the delete-customer request once the network check allows it. It first cancels the
 * confirmation dialog it was given, then starts a WebserviceAsyncTask on AsyncTask's thread pool
 * with DeleteCustomerCallback, a syncing message and the common SOAP timeout.
 */
package app.gather.action;

import app.common.dialog.NetworkUtils;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fr.gather_1.gather.FragmentGatherCust;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class DeleteCustomerStarter implements NetworkUtils.NetworkCallback {

    /**
     * The confirmation dialog, kept so onProceed can close it. onUnavailable does not close it.
     */
    public final DialogInterface dialog;
    public final FragmentGatherCust fragment;

    public DeleteCustomerStarter(FragmentGatherCust fragment, DialogInterface dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onProceed() {
        // 关闭对话框
        dialog.cancel();

        // The callback reads the business and customer through this starter's fragment.
        new WebserviceAsyncTask<>(
                WebserviceAsyncTask.VERSION_CHECK.ALL,
                fragment.activity,
                new DeleteCustomerCallback(this),
                fragment.getString(R.string.gather_msg_delete_customer_syncing),
                WebserviceConstants.SOAP_TIMEOUT.COMMON)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUnavailable() {
    }
}
