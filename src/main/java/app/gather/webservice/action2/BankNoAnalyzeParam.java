/*
 * Describes the bankNoAnalyze web-service call: its method name, no parameter name, the common
 * SOAP timeout and an empty SOAP action.
 */
package app.gather.webservice.action2;

import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.param.IWebserviceActionParam;

/**
 * 银行号解析相关参数
 *
 */
public class BankNoAnalyzeParam implements IWebserviceActionParam {
    @Override
    public String getMethodName() {
        return "bankNoAnalyze";
    }

    @Override
    public String getParamName() {
        return null;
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
