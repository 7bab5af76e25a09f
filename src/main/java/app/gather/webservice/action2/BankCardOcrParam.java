/*
 * Describes the bankCardOcr web-service call: its method name, no parameter name, the common SOAP
 * timeout and an empty SOAP action.
 */
package app.gather.webservice.action2;

import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.param.IWebserviceActionParam;

/**
 * 银行卡ocr识别相关参数
 *
 */
public class BankCardOcrParam implements IWebserviceActionParam {
    @Override
    public String getMethodName() {
        return "bankCardOcr";
    }

    @Override
    public String getParamName() {
        // Unlike the calls that name an Input element, this one returns null.
        return null;
    }

    @Override
    public int getTimeout() {
        return WebserviceConstants.SOAP_TIMEOUT.COMMON;
    }

    @Override
    public String getSoapAction() {
        return "";
    }
}
