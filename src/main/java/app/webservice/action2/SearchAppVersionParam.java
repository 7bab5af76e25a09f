/*
 * Describes the searchAppVersion SOAP call for version checks: method name, parameter element
 * name, an empty SOAP action and the common timeout.
 */
package app.webservice.action2;

import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.param.IWebserviceActionParam;

public class SearchAppVersionParam implements IWebserviceActionParam {

    @Override
    public int getTimeout() {
        return WebserviceConstants.SOAP_TIMEOUT.COMMON;
    }

    @Override
    public String getMethodName() {
        return "searchAppVersion";
    }

    @Override
    public String getParamName() {
        return "appVersionInput";
    }

    @Override
    public String getSoapAction() {
        return "";
    }
    
}
