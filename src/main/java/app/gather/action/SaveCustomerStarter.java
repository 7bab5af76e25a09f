/*
 * Starts the save customer request after the network check allows it. onProceed runs a
 * WebserviceAsyncTask with SaveCustomerCallback, a checking message and the common SOAP timeout on
 * AsyncTask's thread pool. The callback reads the fragment, form and listener back from this
 * starter.
 */
package app.gather.action;

import app.common.dialog.NetworkUtils;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fr.gather_1.gather.FragmentGatherCust;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class SaveCustomerStarter implements NetworkUtils.NetworkCallback {

    public final DialogInterface dialog;
    public final FragmentGatherCust fragment;
    /**
     * The customer data to send; it is also handed to the listener after a successful save.
     */
    public final FragmentGatherCust.CustomerForm form;
    /**
     * SaveCustomerCallback calls this only when the service reports success.
     */
    public final FragmentGatherCust.CustomerSaveCallback listener;

    public SaveCustomerStarter(FragmentGatherCust fragment,
                               DialogInterface dialog,
                               FragmentGatherCust.CustomerForm form,
                               FragmentGatherCust.CustomerSaveCallback listener) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.form = form;
        this.listener = listener;
    }

    @Override
    public void onProceed() {
        // 关闭确认保存客户信息的输入框
        dialog.cancel();

        // The dialog is cancelled before the task starts.
        new WebserviceAsyncTask<>(
                WebserviceAsyncTask.VERSION_CHECK.ALL,
                fragment.activity,
                new SaveCustomerCallback(this),
                fragment.getString(R.string.gather_msg_save_customer_checking),
                WebserviceConstants.SOAP_TIMEOUT.COMMON)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * When the network is unavailable, the confirmation dialog stays open and no request is sent.
     */
    @Override
    public void onUnavailable() {
    }
}
