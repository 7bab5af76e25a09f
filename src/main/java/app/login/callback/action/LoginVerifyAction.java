/*
 * Calls login verification through the shared AppServiceClient, using LoginVerifyParam for method
 * details and LoginVerifyOutputBean as the reply type.
 */
package app.login.callback.action;

import app.login.callback.param.LoginVerifyParam;

import com.fr.gather_1.user.bean.LoginVerifyInputBean;
import com.fr.gather_1.user.bean.LoginVerifyOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

public class LoginVerifyAction extends BaseWebserviceAction {
	public LoginVerifyOutputBean callLoginVerify(LoginVerifyInputBean input){
		return AppServiceClient.getInstance().callService(input, 
				new LoginVerifyParam(), 
				LoginVerifyOutputBean.class);
	}
}
