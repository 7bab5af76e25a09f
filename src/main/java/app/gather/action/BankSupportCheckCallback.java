/*
 * Sends the form's bank card number and bank code, together with the organ ID, business ID and
 * application number, to the bank support check service, then continues the gather flow.
 * getOutputBean builds a business info record from the user info, the activity's business and the
 * starter's form. beforeCloseProgress reads the check result and then submits the basic form,
 * saves the bank card form, or shows a long toast.
 */
package app.gather.action;

import app.common.util.UiMessenger;
import app.gather.action.api.BankSupportCheckAction;

import android.widget.Toast;

import com.fr.gather_1.gather.FragmentGatherBiz;
import com.fr.gather_1.gather.bean.BankSupportCheckInputBean;
import com.fr.gather_1.gather.bean.BankSupportCheckOutputBean;
import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class BankSupportCheckCallback
        implements WebserviceAsyncTask.OnCallServiceListener<BankSupportCheckOutputBean> {

    public final BankSupportCheckStarter starter;

    public BankSupportCheckCallback(BankSupportCheckStarter starter) {
        this.starter = starter;
    }

    @Override
    public BankSupportCheckOutputBean getOutputBean() {
        BusinessInfoDto businessInfo = new BusinessInfoDto();

        businessInfo.setOrganId(starter.biz.gatherManager.getUserInfo().getOrganId());
        // The activity's business must already be set, because its business ID and apply number
        // are read here without a null check.
        businessInfo.setBusinessId(starter.biz.activity.getBusiness().getBusinessId());
        businessInfo.setApplicationNo(starter.biz.activity.getBusiness().getApplyNum());
        businessInfo.setCardNo(starter.form.bankCardNo);
        businessInfo.setOrgCode(starter.form.bankCode);

        BankSupportCheckInputBean input = new BankSupportCheckInputBean();
        input.setBusinessInfo(businessInfo);

        return new BankSupportCheckAction().execute(input);
    }

    @Override
    public boolean beforeCloseProgress(BankSupportCheckOutputBean result) {
        if (result == null) {
            return false;
        }

        // A failed call shows the exception toast. A successful one passes only when the check
        // result is exactly "1"; any other value, including null, shows the not-passed toast.
        if (result.isResult()) {
            if ("1".equals(result.getChkResult())) {
                // Account status "0" submits the basic form, whose check has already shown its own
                // progress, so this one is closed too. Any other status saves the bank card form.
                if ("0".equals(starter.form.accountItem.getIdKind())) {
                    starter.biz.submitBasicForm(starter.form);
                } else {
                    // Every id kind other than "0", including null, takes this branch.
                    starter.biz.saveBankCardForm(starter.form);
                }

            } else {
                UiMessenger.showToastById(starter.biz.activity,
                        R.string.gather_msg_bank_card_support_check_not_passed,
                        Toast.LENGTH_LONG);
            }

        } else {
            UiMessenger.showToastById(starter.biz.activity,
                    R.string.gather_msg_bank_card_support_check_exception,
                    Toast.LENGTH_LONG);
        }

        // Returns false on every path.
        return false;
    }
}
