/*
 * Sends a customer's ID number, name and bank card number to the bank card elements check service
 * and reacts to the answer. BankCardElementsCheckStarter creates this listener and passes it to a
 * WebserviceAsyncTask. getOutputBean builds the request from the starter's form.
 * beforeCloseProgress then either saves the bank card form or shows a long toast.
 */
package app.gather.action;

import app.common.util.UiMessenger;
import app.gather.action.api.BankCardElementsCheckAction;

import android.widget.Toast;

import com.fr.gather_1.gather.FragmentGatherBiz;
import com.fr.gather_1.gather.bean.BankCardElementsCheckInputBean;
import com.fr.gather_1.gather.bean.BankCardElementsCheckOutputBean;
import com.fr.gather_1.gather.model.BankCardElementsPush;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class BankCardElementsCheckCallback
        implements WebserviceAsyncTask.OnCallServiceListener<BankCardElementsCheckOutputBean> {

    /**
     * Gives access to the fragment logic (biz) and to the form whose values are sent and, on a
     * pass, saved.
     */
    public final BankCardElementsCheckStarter starter;

    public BankCardElementsCheckCallback(BankCardElementsCheckStarter starter) {
        this.starter = starter;
    }

    @Override
    public BankCardElementsCheckOutputBean getOutputBean() {
        BankCardElementsPush pushContent = new BankCardElementsPush();
        // The ID number and name come from the form's account item; the card number comes from the
        // form itself.
        pushContent.setIdNo(starter.form.accountItem.getIdNo());
        pushContent.setCustomerName(starter.form.accountItem.getCustomerName());
        pushContent.setBankCardNo(starter.form.bankCardNo);

        BankCardElementsCheckInputBean input = new BankCardElementsCheckInputBean();
        input.setPushContent(pushContent);

        return new BankCardElementsCheckAction().execute(input);
    }

    @Override
    public boolean beforeCloseProgress(BankCardElementsCheckOutputBean result) {
        if (result == null) {
            return false;
        }

        if (result.isResult() && result.getData() != null) {
            // Saving happens only when the call succeeded, carried data, and that data's result ID
            // is exactly the string "1". Any other ID, including null, shows the not-passed toast.
            if ("1".equals(result.getData().getResultID())) {
                starter.biz.saveBankCardForm(starter.form);

            } else {
                UiMessenger.showToastById(starter.biz.activity,
                        R.string.gather_msg_bank_card_elements_check_not_passed,
                        Toast.LENGTH_LONG);
            }

        } else {
            // A failed call, or a successful one with no data, shows the exception toast instead.
            UiMessenger.showToastById(starter.biz.activity,
                    R.string.gather_msg_bank_card_elements_check_exception,
                    Toast.LENGTH_LONG);
        }

        // Every path returns false, including the early return for a null result.
        return false;
    }
}
