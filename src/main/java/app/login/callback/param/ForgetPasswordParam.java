/*
 * Fixed descriptor for the forgot-password service call: common timeout, method and parameter
 * names as literals, and an empty SOAP action.
 */
package app.login.callback.param;

import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.param.IWebserviceActionParam;

public class ForgetPasswordParam implements IWebserviceActionParam {

	@Override
	public int getTimeout() {
		return WebserviceConstants.SOAP_TIMEOUT.COMMON;
	}

	@Override
	public String getMethodName() {
		return "forgetPassword";
	}

	@Override
	public String getParamName() {
		return "forgetPasswordInput";
	}

	@Override
	public String getSoapAction() {
		return "";
	}
	
}
