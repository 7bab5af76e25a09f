/*
 * Passes the input bean, a fresh InitAppOssClientParam and InitAppOSSClientOutputBean.class to the
 * shared AppServiceClient instance and returns its typed result unchanged, keeping no state.
 */
package app.webservice.action;

import com.fr.gather_1.global.bean.InitAppOSSClientInputBean;
import com.fr.gather_1.global.bean.InitAppOSSClientOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

import app.webservice.action2.InitAppOssClientParam;

public class InitAppOSSClientAction extends BaseWebserviceAction {

    public InitAppOSSClientOutputBean initAppOSSClient(InitAppOSSClientInputBean inputBean) {
        return AppServiceClient.getInstance().callService(inputBean, new InitAppOssClientParam(), InitAppOSSClientOutputBean.class);
    }
}
