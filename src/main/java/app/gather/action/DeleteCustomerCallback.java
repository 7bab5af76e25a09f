/*
 * Deletes the fragment's current customer through the delete customer service and applies the
 * outcome locally. getOutputBean wraps the gather's ID, business ID and update time, plus the
 * user's organ ID, in a business info record holding one customer entry. beforeCloseProgress
 * passes a successful result to the fragment's applyDeletion and otherwise shows the service's
 * message.
 */
package app.gather.action;

import app.common.util.UiMessenger;
import app.gather.action.api.DeleteCustomerInfoAction;
import app.data.entity.Gather;

import com.fr.gather_1.gather.FragmentGatherCust;
import com.fr.gather_1.gather.bean.DeleteCustomerInfoInputBean;
import com.fr.gather_1.gather.bean.DeleteCustomerInfoOutputBean;
import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.global.model.CustomerInfoDto;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class DeleteCustomerCallback
        implements WebserviceAsyncTask.OnCallServiceListener<DeleteCustomerInfoOutputBean> {

    public final DeleteCustomerStarter starter;

    public DeleteCustomerCallback(DeleteCustomerStarter starter) {
        this.starter = starter;
    }

    @Override
    public DeleteCustomerInfoOutputBean getOutputBean() {
        BusinessInfoDto businessInfo = new BusinessInfoDto();

        // 交互需要传递的业务信息
        Gather gather = starter.fragment.activity.getBusiness();
        // Both the activity's business and the fragment's customer must be non-null here, since
        // each is dereferenced without a check.
        businessInfo.setGatherId(gather.getId());
        businessInfo.setBusinessId(gather.getBusinessId());
        businessInfo.setOrganId(starter.fragment.gatherManager.getUserInfo().getOrganId());
        businessInfo.setBusinessDownloadDatetime(gather.getUpdateDatetime());

        List<CustomerInfoDto> custInfoList = new ArrayList<>();
        businessInfo.setCustomerInfo(custInfoList);

        // The list holds exactly this one customer, identified only by its person ID and customer
        // ID.
        CustomerInfoDto custInfo = new CustomerInfoDto();
        custInfoList.add(custInfo);

        custInfo.setPersonId(starter.fragment.getCustomer().getId());
        custInfo.setCustomerId(starter.fragment.getCustomer().getCustomerId());

        DeleteCustomerInfoInputBean input = new DeleteCustomerInfoInputBean();
        input.setBusinessInfo(businessInfo);

        return new DeleteCustomerInfoAction().execute(input);
    }

    @Override
    public boolean beforeCloseProgress(DeleteCustomerInfoOutputBean result) {
        if (result == null) {
            return false;
        }

        // 是否删除成功
        if (result.isResult()) {
            // Local removal happens only after the service reports success; applyDeletion receives
            // the whole result.
            starter.fragment.applyDeletion(result);

        } else {
            // On failure, applyDeletion is not called, and the user sees the message carried in
            // the result.
            UiMessenger.getInstance().showServiceMessage(starter.fragment.activity, result);
        }

        // A null result returns early with no message; every path returns false.
        return false;
    }
}
