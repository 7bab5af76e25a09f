/*
 * Saves a customer's ID card and contact details through the save customer service. getOutputBean
 * combines the user's organ, branch, dealer group and terminal group IDs, the gather's fields when
 * a gather exists, and one customer entry built from the starter's form. beforeCloseProgress
 * passes a successful result, together with the form, to the starter's listener and otherwise
 * shows the service's message.
 */
package app.gather.action;

import app.data.entity.Gather;
import app.common.util.UiMessenger;
import app.gather.action.api.SaveCustomerInfoAction;

import com.fr.gather_1.gather.FragmentGatherCust;
import com.fr.gather_1.gather.bean.SaveCustomerInfoInputBean;
import com.fr.gather_1.gather.bean.SaveCustomerInfoOutputBean;
import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.global.model.CustomerInfoDto;
import com.fr.gather_1.user.model.UserInfo;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class SaveCustomerCallback
        implements WebserviceAsyncTask.OnCallServiceListener<SaveCustomerInfoOutputBean> {

    public final SaveCustomerStarter starter;

    public SaveCustomerCallback(SaveCustomerStarter starter) {
        this.starter = starter;
    }

    @Override
    public SaveCustomerInfoOutputBean getOutputBean() {
        BusinessInfoDto businessInfo = new BusinessInfoDto();

        // The user's IDs are sent on every save, whether or not a gather exists yet.
        UserInfo userInfo = starter.fragment.gatherManager.getUserInfo();
        businessInfo.setOrganId(userInfo.getOrganId());
        businessInfo.setBranchId(userInfo.getBranchId());
        businessInfo.setDealerGroupId(userInfo.getDealerGroupId());
        businessInfo.setTerminalGroupId(userInfo.getTerminalGroupId());

        // 交互需要传递的业务信息
        Gather gather = starter.fragment.activity.getBusiness();

        // An existing gather contributes its IDs, application number, update and return times,
        // status, return reason and business type.
        if (gather != null) {
            businessInfo.setGatherId(gather.getId());
            businessInfo.setBusinessId(gather.getBusinessId());
            businessInfo.setApplicationNo(gather.getApplyNum());
            businessInfo.setBusinessDownloadDatetime(gather.getUpdateDatetime());
            businessInfo.setStatus(gather.getBusinessStatus());
            businessInfo.setReturnReason(gather.getBizReturnReason());
            businessInfo.setReturnDatetime(gather.getReturnDatetime());
            businessInfo.setBusinessType(gather.getBusinessType());

        } else {
            // Without a gather, only the status is sent, taken from the activity; the gather ID,
            // business ID and business type stay unset.
            businessInfo.setStatus(starter.fragment.activity.getBusinessStatus());
        }

        List<CustomerInfoDto> custInfoList = new ArrayList<>();
        businessInfo.setCustomerInfo(custInfoList);

        CustomerInfoDto custInfo = new CustomerInfoDto();
        // The customer list holds exactly this one entry.
        custInfoList.add(custInfo);

        custInfo.setIdType(starter.form.idType);
        custInfo.setCustomerName(starter.form.custName);
        custInfo.setIdNo(starter.form.idNo);
        custInfo.setGender(starter.form.genderCode);
        custInfo.setBirthday(starter.form.birthday);
        custInfo.setNationality(starter.form.nationality);
        // The two ID validity dates come from the form's compact fields, not from the values shown
        // on screen.
        custInfo.setIdBeginDate(starter.form.validPeriodStartCompact);
        custInfo.setIdEndDate(starter.form.validPeriodEndCompact);
        custInfo.setIdAddress(starter.form.address);
        custInfo.setSignOrgan(starter.form.signOrgan);
        custInfo.setPhoneMobile(starter.form.phone);

        // With no stored customer, input mode is "1", and type and sort number come from getCustomerType
        // and getSequence. Person ID and customer ID stay unset.
        if (starter.fragment.getCustomer() == null) {
            custInfo.setInputMode("1");
            custInfo.setCustomerType(starter.fragment.getCustomerType());
            custInfo.setSortNo(starter.fragment.sequence);

        } else {
            // An existing customer keeps its stored input mode, type and sort number, and adds its
            // person ID, customer ID and create time. Its update time is sent as the customer
            // download time.
            custInfo.setInputMode(starter.fragment.getCustomer().getInputMode());
            custInfo.setCustomerType(starter.fragment.getCustomer().getCustomerType());
            custInfo.setSortNo(starter.fragment.getCustomer().getSortNo());
            custInfo.setPersonId(starter.fragment.getCustomer().getId());
            custInfo.setCustomerId(starter.fragment.getCustomer().getCustomerId());
            custInfo.setCustomerCreateDatetime(starter.fragment.getCustomer().getCreateDatetime());
            custInfo.setCustomerDownloadDatetime(starter.fragment.getCustomer().getUpdateDatetime());
        }

        SaveCustomerInfoInputBean input = new SaveCustomerInfoInputBean();
        input.setBusinessInfo(businessInfo);

        return new SaveCustomerInfoAction().execute(input);
    }

    @Override
    public boolean beforeCloseProgress(SaveCustomerInfoOutputBean result) {
        if (result == null) {
            return false;
        }

        // 是否保存成功
        if (result.isResult()) {
            // The listener gets the same form that was sent, along with the service's result.
            starter.listener.onSave(starter.form, result);

        } else {
            // On a failed save, the listener is not called and the message carried in the result
            // is shown.
            UiMessenger.getInstance().showServiceMessage(starter.fragment.activity, result);
        }

        // Returns false on every path; a null result neither calls the listener nor shows a
        // message.
        return false;
    }
}
