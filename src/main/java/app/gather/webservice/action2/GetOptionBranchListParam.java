/*
 * Describes the getOptionBranchList web-service call, whose parameter is named
 * getOptionBranchListInput, with the common SOAP timeout and an empty SOAP action.
 */
package app.gather.webservice.action2;

import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.param.IWebserviceActionParam;

/**
 * 查询机构列表
 *
 */
public class GetOptionBranchListParam implements IWebserviceActionParam {
    @Override
    public String getMethodName() {
        return "getOptionBranchList";
    }

    @Override
    public String getParamName() {
        return "getOptionBranchListInput";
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
