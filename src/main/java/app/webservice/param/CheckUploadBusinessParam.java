/*
 * Describes one web-service call for IWebserviceActionParam users: method checkUploadBusiness,
 * parameter checkUploadBusinessInput, an empty SOAP action and the COMMON SOAP timeout.
 */
package app.webservice.param;

import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.param.IWebserviceActionParam;

public class CheckUploadBusinessParam implements IWebserviceActionParam {

	@Override
	public String getSoapAction() {
		return "";
	}

	@Override
	public int getTimeout() {
		// Uses COMMON rather than the UPLOAD_BUSINESS timeout of the upload params.
		return WebserviceConstants.SOAP_TIMEOUT.COMMON;
	}

	@Override
	public String getMethodName() {
		return METHOD_NAME;
	}

	@Override
	public String getParamName() {
		return PARAM_NAME;
	}

	private static final String METHOD_NAME = "checkUploadBusiness";
	private static final String PARAM_NAME  = "checkUploadBusinessInput";

}
