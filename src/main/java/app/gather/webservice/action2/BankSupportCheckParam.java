/*
 * Describes the bankSupportCheck web-service call, whose parameter is named bankSupportCheckInput,
 * with the common SOAP timeout and an empty SOAP action.
 */
package app.gather.webservice.action2;

import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.param.IWebserviceActionParam;

/**
 * 银行卡支持查询相关参数
 *
 */
public class BankSupportCheckParam implements IWebserviceActionParam {
    @Override
    public String getMethodName() {
        return "bankSupportCheck";
    }

    @Override
    public String getParamName() {
        return "bankSupportCheckInput";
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
