/*
 * Passes the input bean, a fresh AbandonBusinessParam and AbandonBusinessOutputBean.class to the
 * shared AppServiceClient instance and returns the typed result it gets back unchanged; the action
 * holds no state of its own.
 */
package app.webservice.action;

import com.fr.gather_1.global.bean.AbandonBusinessInputBean;
import com.fr.gather_1.global.bean.AbandonBusinessOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

import app.webservice.action2.AbandonBusinessParam;

public class AbandonBusinessAction extends BaseWebserviceAction {

    public AbandonBusinessOutputBean abandonBusiness(AbandonBusinessInputBean inputBean) {
        AbandonBusinessOutputBean outputBean = AppServiceClient.getInstance().callService(inputBean, new AbandonBusinessParam(), AbandonBusinessOutputBean.class);

        return outputBean;
    }
}
