/*
 * Starts the bank card OCR web-service call once the network check lets it go ahead; when the
 * network is unavailable nothing happens.
 */
package app.gather.action;

import app.common.dialog.NetworkUtils;

import android.os.AsyncTask;

import com.fr.gather_1.gather.FragmentGatherBiz;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class BankCardOcrStarter implements NetworkUtils.NetworkCallback {
    public final FragmentGatherBiz fragment;

    public BankCardOcrStarter(FragmentGatherBiz frag) {
        this.fragment = frag;
    }

    @Override
    public void onProceed() {
        // Runs on the thread pool executor so it does not queue behind other AsyncTasks on the
        // default serial executor, showing the recognizing message and using the common timeout.
        new WebserviceAsyncTask<>(WebserviceAsyncTask.VERSION_CHECK.ALL, fragment.activity,
                new BankCardOcrCallback(this), fragment
                .getString(R.string.ocr_recognizing), WebserviceConstants.SOAP_TIMEOUT.COMMON)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onUnavailable() {

    }
}
