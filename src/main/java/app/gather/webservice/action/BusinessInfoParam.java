/*
 * Describes the queryBusinessInfo SOAP call: its method name, the name of its input parameter, the
 * common timeout and an empty SOAP action.
 */
package app.gather.webservice.action;

import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.param.IWebserviceActionParam;

public class BusinessInfoParam implements IWebserviceActionParam {
    @Override
    public int getTimeout() {
        return WebserviceConstants.SOAP_TIMEOUT.COMMON;
    }

    @Override
    public String getMethodName() {
        return "queryBusinessInfo";
    }

    @Override
    public String getParamName() {
        return "queryBusinessInfoInput";
    }

    @Override
    public String getSoapAction() {
        return "";
    }
}
