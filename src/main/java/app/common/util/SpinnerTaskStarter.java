/*
 * Starts a LoadingSpinner's web-service task once the network check lets it go on, and does
 * nothing when the network is unavailable.
 */
package app.common.util;

import app.common.dialog.NetworkUtils;

import android.os.AsyncTask;

import com.fr.gather_1.global.weight.LoadingSpinner;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class SpinnerTaskStarter implements NetworkUtils.NetworkCallback {

    public final LoadingSpinner spinner;

    public SpinnerTaskStarter(LoadingSpinner spinner) {
        this.spinner = spinner;
    }

    /**
     * 网络状态检查之后 继续加载该页面
     */
    @Override
    public void onProceed() {
        // The task is stored on the spinner and then read back through getAsyncTask to run, so the
        // spinner holds the running task. It uses no version check, no progress text and the
        // common timeout.
        spinner.asyncTask = new WebserviceAsyncTask(
                WebserviceAsyncTask.VERSION_CHECK.NONE,//是否需要版本检查
                spinner.getActivity(),//上下文
                new ServiceCallListener(this),//回调方法
                null,//进度条描述信息
                WebserviceConstants.SOAP_TIMEOUT.COMMON//超时时间
        );

        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of on the
        // default serial executor.
        LoadingSpinner.getAsyncTask(spinner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 网络状态检查之后 取消该页面加载
     */
    @Override
    public void onUnavailable() {
    }
}
