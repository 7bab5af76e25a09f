/*
 * Describes the deleteCustomerInfo web-service call, whose parameter is named
 * deleteCustomerInfoInput, with the common SOAP timeout and an empty SOAP action.
 */
package app.gather.webservice.action2;

import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.param.IWebserviceActionParam;

/**
 * 删除客户相关参数
 *
 */
public class DeleteCustomerInfoParam implements IWebserviceActionParam {
    @Override
    public String getMethodName() {
        return "deleteCustomerInfo";
    }

    @Override
    public String getParamName() {
        return "deleteCustomerInfoInput";
    }

    @Override
    public int getTimeout() {
        // The timeout is a shared constant, so changing it affects every call that returns it.
        return WebserviceConstants.SOAP_TIMEOUT.COMMON;
    }

    @Override
    public String getSoapAction() {
        return "";
    }
}
