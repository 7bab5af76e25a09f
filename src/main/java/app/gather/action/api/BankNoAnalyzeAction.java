/*
 * Wraps the card number analysis service in one execute call on the shared AppServiceClient.
 */
package app.gather.action.api;

import app.gather.webservice.action2.BankNoAnalyzeParam;

import com.fr.gather_1.gather.bean.BankNoAnalyzeInputBean;
import com.fr.gather_1.gather.bean.BankNoAnalyzeOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

/**
 * 卡号解析
 *
 */
public class BankNoAnalyzeAction extends BaseWebserviceAction {
    /**
     * 执行请求服务
     *
     * @param inputBean 输入bean
     * @return 输出bean
     */
    public BankNoAnalyzeOutputBean execute(BankNoAnalyzeInputBean inputBean) {
        // Uses callCmnService, adding the input's push content after the new parameter object and
        // the output class.
        return AppServiceClient.getInstance().callCmnService(inputBean, new BankNoAnalyzeParam(),
                BankNoAnalyzeOutputBean.class, inputBean.getPushContent());
    }

}
