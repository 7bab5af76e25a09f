/*
 * Wraps the bank support check service in one execute call on the shared AppServiceClient.
 */
package app.gather.action.api;

import app.gather.webservice.action2.BankSupportCheckParam;

import com.fr.gather_1.gather.bean.BankSupportCheckInputBean;
import com.fr.gather_1.gather.bean.BankSupportCheckOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

/**
 * 银行支持校验
 *
 */
public class BankSupportCheckAction extends BaseWebserviceAction {

    /**
     * 执行请求服务
     *
     * @param inputBean 输入bean
     * @return 输出bean
     */
    public BankSupportCheckOutputBean execute(BankSupportCheckInputBean inputBean) {
        // Uses plain callService, so unlike the OCR and analysis actions no push content goes with
        // the request.
        return AppServiceClient.getInstance().callService(inputBean, new BankSupportCheckParam(), BankSupportCheckOutputBean.class);
    }

}
