/*
 * Drives the forgot-password web call. getOutputBean performs it with the task's input bean.
 * beforeCloseProgress shows the service message when the result flag is false, or an alert with
 * the response remark when it is true.
 */
package app.login.callback;

import app.common.util.UiMessenger;
import app.login.callback.action.ForgetPasswordAction;

import com.fr.gather_1.user.bean.ForgetLoginPwdOutputBean;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class ForgetPasswordCallback implements WebserviceAsyncTask.OnCallServiceListener<ForgetLoginPwdOutputBean>{
	public final ForgetPasswordTask task;
	
	public ForgetPasswordCallback(ForgetPasswordTask task) {
		this.task = task;
	}

	@Override
	public boolean beforeCloseProgress(ForgetLoginPwdOutputBean response) {
		// A null response shows nothing; every path returns false.
		if (response == null)
			return false;
		
		if (!response.isResult()) 
			UiMessenger.getInstance().showServiceMessage(task.activity, response);
		else
			UiMessenger.createAlertDialogWithButton(task.activity, null, 
					response.getRemark(), null, null);
		
		return false;
	}

	@Override
	public ForgetLoginPwdOutputBean getOutputBean() {
		return new ForgetPasswordAction().callForgetPassword(task.bean);
	}

}
