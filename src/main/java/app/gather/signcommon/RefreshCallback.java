/*
 * Fetches returned businesses for the wrapper's screen and hands the reply to the wrapper's static
 * dispatchReturnResult, whose boolean is passed straight back.
 */
package app.gather.signcommon;

import app.webservice.action.GetReturnBusinessAction;

import com.fr.gather_1.biz.AFragmentSignCommonWrapper;
import com.fr.gather_1.global.bean.GetReturnBusinessInputBean;
import com.fr.gather_1.global.bean.GetReturnBusinessOutputBean;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class RefreshCallback implements WebserviceAsyncTask.OnCallServiceListener<GetReturnBusinessOutputBean> {

    public final RefreshRunner owner;

    public RefreshCallback(final RefreshRunner owner) {

        this.owner = owner;
    }

    @Override
    public boolean beforeCloseProgress(final GetReturnBusinessOutputBean result) {

        // There is no null check here; the result goes to the wrapper unchanged.
        return AFragmentSignCommonWrapper.dispatchReturnResult(owner.wrapper, result);
    }

    @Override
    public GetReturnBusinessOutputBean getOutputBean() {

        final GetReturnBusinessInputBean bean = new GetReturnBusinessInputBean();

        // Mode is "1" when the wrapper reports isReturned and "0" otherwise; no other value is
        // sent.
        if (owner.wrapper.isReturned())
            bean.setMode("1");
        else
            bean.setMode("0");

        return new GetReturnBusinessAction().getReturnBusiness(bean);
    }
}
