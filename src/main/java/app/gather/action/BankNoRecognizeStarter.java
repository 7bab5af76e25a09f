/*
 * Starts the bank-number lookup after the network check. It runs either visibly, with a progress
 * message and a connection-failure toast, or quietly with neither; nothing happens when the
 * network is unavailable.
 */
package app.gather.action;

import app.common.dialog.NetworkUtils;

import android.os.AsyncTask;

import com.fr.gather_1.gather.FragmentGatherBiz;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class BankNoRecognizeStarter implements NetworkUtils.NetworkCallback {
    public final FragmentGatherBiz fragment;
    public final String bankNo;
    public final boolean showLoading;

    public BankNoRecognizeStarter(FragmentGatherBiz frag, String bankNo, boolean showLoading) {
        this.fragment = frag;
        this.bankNo = bankNo;
        this.showLoading = showLoading;
    }

    @Override
    public void onProceed() {
        // Uses VERSION_CHECK.NONE, unlike the OCR call, and passes a null message when showLoading
        // is false; the same flag reaches the callback through this starter.
        WebserviceAsyncTask<?> task = new WebserviceAsyncTask<>(WebserviceAsyncTask.VERSION_CHECK.NONE, fragment.activity,
                new BankNoAnalyzeCallback(this), showLoading ?
                fragment.getString(R.string.gather_msg_bank_name_recognizing) :
                null, WebserviceConstants.SOAP_TIMEOUT.COMMON);

        task.setToastWhenConnFail(showLoading);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUnavailable() {

    }
}
