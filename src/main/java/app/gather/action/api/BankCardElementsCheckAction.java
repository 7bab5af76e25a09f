/*
 * Wraps the bank card elements check service in one execute call on the shared AppServiceClient.
 */
package app.gather.action.api;

import app.gather.webservice.action2.BankCardElementsCheckParam;

import com.fr.gather_1.gather.bean.BankCardElementsCheckInputBean;
import com.fr.gather_1.gather.bean.BankCardElementsCheckOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

/**
 * 银行卡要素校验
 *
 */
public class BankCardElementsCheckAction extends BaseWebserviceAction {

    /**
     * 执行请求服务
     *
     * @param inputBean 输入bean
     * @return 输出bean
     */
    public BankCardElementsCheckOutputBean execute(BankCardElementsCheckInputBean inputBean) {
        // Goes through callCmnService and passes the input's push content as an extra argument,
        // along with a new parameter object and the class to map the reply into.
        return AppServiceClient.getInstance().callCmnService(inputBean, new BankCardElementsCheckParam(),
                BankCardElementsCheckOutputBean.class, inputBean.getPushContent());
    }

}
