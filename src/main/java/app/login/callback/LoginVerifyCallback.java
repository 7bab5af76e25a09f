/*
 * Hands both stages of the login web call to LoginActivity: getOutputBean asks it to perform the
 * verify request, and beforeCloseProgress returns whatever onLoginResult decides for the response.
 */
package app.login.callback;

import com.fr.gather_1.user.LoginActivity;
import com.fr.gather_1.user.bean.LoginVerifyOutputBean;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class LoginVerifyCallback implements WebserviceAsyncTask.OnCallServiceListener<LoginVerifyOutputBean>{
	public final LoginTaskRunner owner;
	public LoginVerifyCallback(LoginTaskRunner owner) {
		this.owner = owner;
	}
	@Override
	public boolean beforeCloseProgress(LoginVerifyOutputBean response) {
		return LoginActivity.onLoginResult(owner.activity, response);
	}

	@Override
	public LoginVerifyOutputBean getOutputBean() {
		return LoginActivity.requestLoginVerify(owner.activity);
	}
	
}
