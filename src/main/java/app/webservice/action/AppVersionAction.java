/*
 * Passes the input bean, a fresh SearchAppVersionParam and AppVersionOutputBean.class to the
 * shared AppServiceClient instance and returns its typed result unchanged, keeping no state.
 */
package app.webservice.action;

import com.fr.gather_1.global.bean.AppVersionInputBean;
import com.fr.gather_1.global.bean.AppVersionOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

import app.webservice.action2.SearchAppVersionParam;

public class AppVersionAction extends BaseWebserviceAction {

    public AppVersionOutputBean getAppVersion(AppVersionInputBean inputBean) {
        return AppServiceClient.getInstance().callService(inputBean, new SearchAppVersionParam(), AppVersionOutputBean.class);
    }
}
