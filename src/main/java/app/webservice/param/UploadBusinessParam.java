/*
 * Describes one web-service call for IWebserviceActionParam users: method uploadBusiness,
 * parameter uploadBusinessInput, an empty SOAP action and the UPLOAD_BUSINESS SOAP timeout.
 */
package app.webservice.param;

import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.param.IWebserviceActionParam;

public class UploadBusinessParam implements IWebserviceActionParam {

	@Override
	public String getSoapAction() {
		return "";
	}

	@Override
	public int getTimeout() {
		return WebserviceConstants.SOAP_TIMEOUT.UPLOAD_BUSINESS;
	}

	@Override
	public String getMethodName() {
		return METHOD_NAME;
	}

	@Override
	public String getParamName() {
		return PARAM_NAME;
	}

	/**
	 * Both names are constants, so the method and parameter names never vary per call.
	 */
	private static final String METHOD_NAME = "uploadBusiness";
	private static final String PARAM_NAME  = "uploadBusinessInput";
	
}
