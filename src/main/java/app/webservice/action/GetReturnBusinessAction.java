/*
 * Passes the input bean, a fresh GetReturnBusinessParam and GetReturnBusinessOutputBean.class to
 * the shared AppServiceClient instance and returns its typed result unchanged, keeping no state.
 */
package app.webservice.action;

import com.fr.gather_1.global.bean.GetReturnBusinessInputBean;
import com.fr.gather_1.global.bean.GetReturnBusinessOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

import app.webservice.action2.GetReturnBusinessParam;

public class GetReturnBusinessAction extends BaseWebserviceAction {

    public GetReturnBusinessOutputBean getReturnBusiness(GetReturnBusinessInputBean inputBean) {
        return AppServiceClient.getInstance().callService(inputBean, new GetReturnBusinessParam(), GetReturnBusinessOutputBean.class);
    }
}
