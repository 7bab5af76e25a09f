/*
 * Fixed descriptor for the login-verify service call: common timeout, the literal method and
 * parameter names, and an empty SOAP action.
 */
package app.login.callback.param;

import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.param.IWebserviceActionParam;

public class LoginVerifyParam implements IWebserviceActionParam {

	@Override
	public int getTimeout() {
		return WebserviceConstants.SOAP_TIMEOUT.COMMON;
	}

	@Override
	public String getMethodName() {
		return "loginVerfy";
	}

	@Override
	public String getParamName() {
		return "loginVerfyInput";
	}

	@Override
	public String getSoapAction() {
		return "";
	}

}
