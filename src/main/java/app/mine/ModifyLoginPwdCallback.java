/*
 * Runs after a network check. When the check allows the operation to proceed, it starts the
 * change-password web service call as an AsyncTask. The call shows a progress message from
 * resources and uses the common SOAP timeout. ModifyLoginPwdServiceListener builds the request and
 * handles the response, and it reaches the activity through this object's field. An unavailable
 * network does nothing.
 */
package app.mine;

import android.os.AsyncTask;

import app.common.dialog.NetworkUtils;

import com.fr.gather_1.mine.ModifyLoginPwdActivity;
import com.fr.gather_1.mine.bean.ModifyLoginPwdOutputBean;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

/**
 * 修改登录密码回调
 *
 * 主要功能：
 * 1. 处理网络可用时的回调
 * 2. 处理网络不可用时的回调
 * 3. 执行修改密码的异步任务
 */
public class ModifyLoginPwdCallback implements NetworkUtils.NetworkCallback {
    // 修改登录密码Activity的引用
    public final ModifyLoginPwdActivity activity;

    /**
     * 构造方法
     *
     * @param activity 修改登录密码Activity
     */
    public ModifyLoginPwdCallback(ModifyLoginPwdActivity activity) {
        this.activity = activity;
    }

    /**
     * THREAD_POOL_EXECUTOR lets this task run in parallel instead of waiting behind other
     * AsyncTasks on the default serial executor.
     */
    @Override
    public void onProceed() {
        // 执行修改登录密码的web service
        new WebserviceAsyncTask<ModifyLoginPwdOutputBean>(
                WebserviceAsyncTask.VERSION_CHECK.APP_VERSION_ONLY,
                activity,
                new ModifyLoginPwdServiceListener(this),
                activity.getString(R.string.modify_login_pwd_msg_modifying),
                WebserviceConstants.SOAP_TIMEOUT.COMMON).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUnavailable() {
        // 网络不可用时不执行任何操作
    }
}
