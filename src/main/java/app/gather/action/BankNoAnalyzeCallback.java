/*
 * Callback for the bank-number lookup: getOutputBean sends the owner's bank number to the service
 * and beforeCloseProgress writes the returned bank name and code into the fragment. The owner's
 * showLoading flag decides whether the user sees anything beyond the field update.
 */
package app.gather.action;

import com.blankj.utilcode.util.KeyboardUtils;
import app.gather.action.api.BankNoAnalyzeAction;
import app.common.util.UiMessenger;

import com.fr.gather_1.gather.FragmentGatherBiz;
import com.fr.gather_1.gather.bean.BankNoAnalyzeInputBean;
import com.fr.gather_1.gather.bean.BankNoAnalyzeOutputBean;
import com.fr.gather_1.gather.model.BankCardInfo;
import com.fr.gather_1.gather.model.BankCardInfoPush;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class BankNoAnalyzeCallback implements WebserviceAsyncTask.OnCallServiceListener<BankNoAnalyzeOutputBean> {
    public final BankNoRecognizeStarter owner;

    public BankNoAnalyzeCallback(BankNoRecognizeStarter starter) {
        this.owner = starter;
    }

    @Override
    public boolean beforeCloseProgress(BankNoAnalyzeOutputBean result) {
        if (result == null) {
            return false;
        }
        // With showLoading off, a success only fills the fields and a failure is silent; with it
        // on, success also hides the soft keyboard and failure shows the service message. The card
        // number field is left as typed, and every path returns false.
        if (result.isResult()) {
            BankCardInfo bci = result.getBankCardInfo();
            if (bci != null) {
                owner.fragment.bankNameInput.setText(bci.getBankName());
                owner.fragment.bankCode = bci.getOrgCode();
                if (owner.showLoading) {
                    KeyboardUtils.hideSoftInput(owner.fragment.activity);
                }
            }
        } else {
            if (owner.showLoading) {
                UiMessenger.getInstance().showServiceMessage(owner.fragment.activity, result);
            }
        }
        return false;
    }

    @Override
    public BankNoAnalyzeOutputBean getOutputBean() {
        // 请求银行卡号解析
        BankCardInfoPush content = new BankCardInfoPush();
        content.setBankNo(owner.bankNo);
        BankNoAnalyzeInputBean inputBean = new BankNoAnalyzeInputBean();
        inputBean.setPushContent(content);
        return new BankNoAnalyzeAction().execute(inputBean);
    }
}
