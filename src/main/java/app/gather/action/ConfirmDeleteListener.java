/*
 * Network callback for the delete-business confirmation. When the network check lets the action go
 * ahead, it closes the dialog and starts an async abandon call. That call's
 * AbandonBusinessCallback keeps this listener and reads the activity from it.
 */
package app.gather.action;

import app.common.dialog.NetworkUtils;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fr.gather_1.gather.GatherActivity;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

/**
 * 删除业务确认监听器
 *
 */
public class ConfirmDeleteListener implements NetworkUtils.NetworkCallback {

    public final GatherActivity activity;
    public final DialogInterface dialog;

    public ConfirmDeleteListener(GatherActivity activity, DialogInterface dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onProceed() {
        // 关闭删除确认窗口
        dialog.cancel();
        // 开启异步任务，调用放弃业务接口
        new WebserviceAsyncTask<>(WebserviceAsyncTask.VERSION_CHECK.ALL, activity,
            new AbandonBusinessCallback(this), activity.getString(R.string.gather_msg_delete_business_syncing),
            WebserviceConstants.SOAP_TIMEOUT.COMMON)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Does nothing when the network is unavailable, so the confirmation dialog stays open.
     */
    @Override
    public void onUnavailable() {}

}
