/*
 * Queries the service for returned businesses using the step's query condition. It sends mode "1"
 * when the wrapper reports returned and "0" otherwise. The answer goes to the activity's
 * syncBusinessList, which also decides what beforeCloseProgress returns.
 */
package app.gather.signcommon;

import app.webservice.action.GetReturnBusinessAction;

import com.fr.gather_1.global.bean.GetReturnBusinessInputBean;
import com.fr.gather_1.global.bean.GetReturnBusinessOutputBean;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class GetReturnBusinessCallback implements
        WebserviceAsyncTask.OnCallServiceListener<GetReturnBusinessOutputBean> {

    public final ReturnBusinessStep owner;

    public GetReturnBusinessCallback(ReturnBusinessStep owner) {
        this.owner = owner;
    }

    @Override
    public GetReturnBusinessOutputBean getOutputBean() {
        GetReturnBusinessInputBean inputBean = new GetReturnBusinessInputBean();
        // For example, a wrapper whose isReturned() is false sends mode "0" with the same query
        // text.
        if (owner.wrapper.isReturned()) {
            inputBean.setMode("1");
        } else {
            inputBean.setMode("0");
        }
        inputBean.setQueryCondition(owner.queryCondition);
        return new GetReturnBusinessAction().getReturnBusiness(inputBean);
    }

    @Override
    public boolean beforeCloseProgress(GetReturnBusinessOutputBean outputBean) {
        return owner.wrapper.activity.syncBusinessList(outputBean, null);
    }
}
