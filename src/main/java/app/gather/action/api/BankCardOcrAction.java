/*
 * Wraps the bank card recognition service in one execute call on the shared AppServiceClient.
 */
package app.gather.action.api;

import app.gather.webservice.action2.BankCardOcrParam;

import com.fr.gather_1.gather.bean.BankCardOcrInputBean;
import com.fr.gather_1.gather.bean.BankCardOcrOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

/**
 * 银行卡识别
 *
 */
public class BankCardOcrAction extends BaseWebserviceAction {
    /**
     * 执行请求服务
     *
     * @param inputBean 输入bean
     * @return 输出bean
     */
    public BankCardOcrOutputBean execute(BankCardOcrInputBean inputBean) {

        // Like the elements check, this uses callCmnService and forwards the input's push content
        // with a new BankCardOcrParam.
        return AppServiceClient.getInstance().callCmnService(inputBean, new BankCardOcrParam(),
                BankCardOcrOutputBean.class, inputBean.getPushContent());
    }

}
