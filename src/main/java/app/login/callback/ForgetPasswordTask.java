/*
 * Network callback for the forgot-password request. Each onProceed builds a new
 * WebserviceAsyncTask that checks only the app version and shows a sending message. The request
 * itself runs through ForgetPasswordCallback with this task's bean. onUnavailable does nothing.
 */
package app.login.callback;

import app.common.dialog.NetworkUtils;

import android.os.AsyncTask;

import com.fr.gather_1.user.LoginActivity;
import com.fr.gather_1.user.bean.ForgetLoginPwdInputBean;
import com.fr.gather_1.user.bean.ForgetLoginPwdOutputBean;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class ForgetPasswordTask implements NetworkUtils.NetworkCallback{
	public final LoginActivity activity;
	public final ForgetLoginPwdInputBean bean;
	
	public ForgetPasswordTask(LoginActivity activity, ForgetLoginPwdInputBean bean) {
		this.activity = activity;
		this.bean = bean;
	}

	@Override
	public void onProceed() {
		// THREAD_POOL_EXECUTOR lets it run in parallel with other AsyncTasks instead of queuing on
		// the serial default executor.
		new WebserviceAsyncTask<ForgetLoginPwdOutputBean>(
				WebserviceAsyncTask.VERSION_CHECK.APP_VERSION_ONLY, activity, new ForgetPasswordCallback(this), 
				activity.getString(R.string.login_msg_forget_pwd_sending), 
				WebserviceConstants.SOAP_TIMEOUT.COMMON)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
	}

	@Override
	public void onUnavailable() {}
}
