/*
 * Supplies the fixed call settings for the web service's password-change operation: the common
 * SOAP timeout, an empty SOAP action, and the method and parameter element names.
 */
package app.mine.parser;

import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.param.IWebserviceActionParam;

public class ModifyPasswordParam implements IWebserviceActionParam {
	@Override
	public int getTimeout() {
		return WebserviceConstants.SOAP_TIMEOUT.COMMON;
	}
	
	@Override
	public String getSoapAction() {
		return "";
	}
	
	@Override
	public String getMethodName() {
		return "modifyPassword";
	}
	
	@Override
	public String getParamName() {
		return "modifyPasswordInput";
	}
}
