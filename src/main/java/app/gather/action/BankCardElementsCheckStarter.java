/*
 * Starts the bank card elements check once the network callback says to proceed. It runs a
 * WebserviceAsyncTask with BankCardElementsCheckCallback, a checking message and the common SOAP
 * timeout on AsyncTask's thread pool.
 */
package app.gather.action;

import app.common.dialog.NetworkUtils;

import android.os.AsyncTask;

import com.fr.gather_1.gather.FragmentGatherBiz;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class BankCardElementsCheckStarter implements NetworkUtils.NetworkCallback {

    public final FragmentGatherBiz biz;
    public final FragmentGatherBiz.BizForm form;

    public BankCardElementsCheckStarter(FragmentGatherBiz biz, FragmentGatherBiz.BizForm form) {
        this.biz = biz;
        this.form = form;
    }

    @Override
    public void onProceed() {
        // The callback receives this starter so it can read biz and form. executeOnExecutor runs
        // the task on the pool rather than AsyncTask's default serial queue.
        new WebserviceAsyncTask<>(
                WebserviceAsyncTask.VERSION_CHECK.ALL,
                biz.activity,
                new BankCardElementsCheckCallback(this),
                biz.getString(R.string.gather_msg_bank_card_elements_checking),
                WebserviceConstants.SOAP_TIMEOUT.COMMON)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUnavailable() {
    }
}
