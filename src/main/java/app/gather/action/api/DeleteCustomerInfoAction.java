/*
 * Wraps the delete customer info service in one execute call on the shared AppServiceClient.
 */
package app.gather.action.api;

import app.gather.webservice.action2.DeleteCustomerInfoParam;

import com.fr.gather_1.gather.bean.DeleteCustomerInfoInputBean;
import com.fr.gather_1.gather.bean.DeleteCustomerInfoOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

/**
 * 删除客户信息
 *
 */
public class DeleteCustomerInfoAction extends BaseWebserviceAction {
    /**
     * 执行请求服务
     *
     * @param inputBean 输入bean
     * @return 输出bean
     */
    public DeleteCustomerInfoOutputBean execute(DeleteCustomerInfoInputBean inputBean) {

        // Uses plain callService with a new DeleteCustomerInfoParam; the reply is mapped into the
        // output class.
        return AppServiceClient.getInstance().callService(inputBean, new DeleteCustomerInfoParam(), DeleteCustomerInfoOutputBean.class);
    }

}
