/*
 * Wraps the save customer info service in one execute call on the shared AppServiceClient.
 */
package app.gather.action.api;

import app.gather.webservice.action2.SaveCustomerInfoParam;

import com.fr.gather_1.gather.bean.SaveCustomerInfoInputBean;
import com.fr.gather_1.gather.bean.SaveCustomerInfoOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

/**
 * 保存客户信息接口
 *
 */
public class SaveCustomerInfoAction extends BaseWebserviceAction {
    /**
     * 执行请求服务
     *
     * @param inputBean 输入bean
     * @return 输出bean
     */
    public SaveCustomerInfoOutputBean execute(SaveCustomerInfoInputBean inputBean) {

        // Uses plain callService with a new SaveCustomerInfoParam; the reply is mapped into
        // SaveCustomerInfoOutputBean.
        return AppServiceClient.getInstance().callService(inputBean, new SaveCustomerInfoParam(), SaveCustomerInfoOutputBean.class);
    }

}
