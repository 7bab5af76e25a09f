/*
 * Describes the saveCustomerInfo web-service call, whose parameter is named saveCustomerInfoInput,
 * with the common SOAP timeout and an empty SOAP action.
 */
package app.gather.webservice.action2;

import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.param.IWebserviceActionParam;

/**
 * 保存客户相关参数
 *
 */
public class SaveCustomerInfoParam implements IWebserviceActionParam {
    @Override
    public String getMethodName() {
        return "saveCustomerInfo";
    }

    @Override
    public String getParamName() {
        return "saveCustomerInfoInput";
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
