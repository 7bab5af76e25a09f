/*
 * Runs the bank support check once the network check allows it. It starts a WebserviceAsyncTask
 * with BankSupportCheckCallback, a support-checking message and the common SOAP timeout on
 * AsyncTask's thread pool.
 */
package app.gather.action;

import app.common.dialog.NetworkUtils;

import android.os.AsyncTask;

import com.fr.gather_1.gather.FragmentGatherBiz;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class BankSupportCheckStarter implements NetworkUtils.NetworkCallback {

    public final FragmentGatherBiz biz;
    public final FragmentGatherBiz.BizForm form;

    public BankSupportCheckStarter(FragmentGatherBiz biz, FragmentGatherBiz.BizForm form) {
        this.biz = biz;
        this.form = form;
    }

    @Override
    public void onProceed() {
        // The callback is built around this starter, so biz and form must be set before onProceed
        // runs.
        new WebserviceAsyncTask<>(
                WebserviceAsyncTask.VERSION_CHECK.ALL,
                biz.activity,
                new BankSupportCheckCallback(this),
                biz.getString(R.string.gather_msg_bank_card_support_checking),
                WebserviceConstants.SOAP_TIMEOUT.COMMON)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUnavailable() {
    }
}
