/*
 * Connects a WebserviceAsyncTask to a LoadingSpinner's callback. The callback produces the output
 * bean, and after the call the returned result decides whether the callback gets to accept it or a
 * service message is shown.
 */
package app.common.util;

import android.text.TextUtils;

import com.fr.gather_1.global.weight.LoadingSpinner;
import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class ServiceCallListener implements WebserviceAsyncTask.OnCallServiceListener {

    public final SpinnerTaskStarter owner;

    public ServiceCallListener(SpinnerTaskStarter owner) {
        this.owner = owner;
    }

    @Override
    public Object getOutputBean() {
        // Reaches the spinner's callback through the SpinnerTaskStarter that created this
        // listener.
        return owner.spinner.callback.process();
    }

    @Override
    public boolean beforeCloseProgress(Object outputBean) {
        // A null output counts as failure and returns false.
        if (outputBean == null)
            return false;
        // The output must be an AppWebServiceOutBean; any other type throws ClassCastException
        // here.
        final AppWebServiceOutBean result = (AppWebServiceOutBean) outputBean;
        if (result.isResult()) {    // 调用成功
            return owner.spinner.callback.accept(outputBean);
        }
        // Only result code 205 shows the service message; every other failure returns false
        // without a message.
        if (TextUtils.equals(result.getResultCode(), "205")) {
            UiMessenger.getInstance().showServiceMessage(
                    owner.spinner.getActivity(),
                    result
            );
        }
        return false;
    }
}
