/*
 * Calls the forgot-password operation through the shared AppServiceClient. The input bean is
 * paired with ForgetPasswordParam for method details, and the reply is decoded into
 * ForgetLoginPwdOutputBean.
 */
package app.login.callback.action;

import app.login.callback.param.ForgetPasswordParam;

import com.fr.gather_1.user.bean.ForgetLoginPwdInputBean;
import com.fr.gather_1.user.bean.ForgetLoginPwdOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

public class ForgetPasswordAction extends BaseWebserviceAction{
	
	public ForgetLoginPwdOutputBean callForgetPassword(ForgetLoginPwdInputBean input){
		return AppServiceClient.getInstance().callService(input, 
				new ForgetPasswordParam(), 
				ForgetLoginPwdOutputBean.class);
	}
}
