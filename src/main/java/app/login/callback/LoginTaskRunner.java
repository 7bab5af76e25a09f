/*
 * Network callback that starts login verification once the network is available. It builds a
 * WebserviceAsyncTask with a logging-in message and LoginVerifyCallback, and stores it on the
 * activity before running it.
 */
package app.login.callback;

import app.common.dialog.NetworkUtils;

import android.os.AsyncTask;

import com.fr.gather_1.user.LoginActivity;
import com.fr.gather_1.user.bean.LoginVerifyOutputBean;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class LoginTaskRunner implements NetworkUtils.NetworkCallback{
	public final LoginActivity activity;
	
	public LoginTaskRunner(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProceed() {
		LoginActivity.setLoginTask(activity, new WebserviceAsyncTask<LoginVerifyOutputBean>(
				WebserviceAsyncTask.VERSION_CHECK.APP_VERSION_ONLY, activity, new LoginVerifyCallback(this), 
				activity.getString(R.string.login_msg_logining), WebserviceConstants.SOAP_TIMEOUT.COMMON));
		// The task is read back from the activity, so the activity holds the reference to the
		// running task.
		LoginActivity.getLoginTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onUnavailable() {}

}
