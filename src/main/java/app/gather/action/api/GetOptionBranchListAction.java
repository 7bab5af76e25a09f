/*
 * Wraps the service that returns option branch lists in one execute call on the shared
 * AppServiceClient.
 */
package app.gather.action.api;

import app.gather.webservice.action2.GetOptionBranchListParam;

import com.fr.gather_1.gather.bean.GetOptionBranchListInputBean;
import com.fr.gather_1.gather.bean.GetOptionBranchListOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

/**
 * 获取选项分支列表
 *
 */
public class GetOptionBranchListAction extends BaseWebserviceAction {
    /**
     * 执行请求服务
     *
     * @param inputBean 输入bean
     * @return 输出bean
     */
    public GetOptionBranchListOutputBean execute(GetOptionBranchListInputBean inputBean) {

        // Uses plain callService with a new GetOptionBranchListParam and no push content.
        return AppServiceClient.getInstance().callService(inputBean, new GetOptionBranchListParam(), GetOptionBranchListOutputBean.class);
    }

}
