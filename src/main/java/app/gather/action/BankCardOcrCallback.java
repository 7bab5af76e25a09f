/*
 * Web-service callback for bank card OCR. getOutputBean sends the front card image as Base64 and
 * returns the service's answer, and beforeCloseProgress copies a successful recognition into the
 * fragment's bank fields. It reaches the fragment through its BankCardOcrStarter owner.
 */
package app.gather.action;

import app.gather.action.api.BankCardOcrAction;
import app.common.dialog.BitmapUtils;
import app.common.util.UiMessenger;

import com.fr.gather_1.gather.FragmentGatherBiz;
import com.fr.gather_1.gather.bean.BankCardOcrInputBean;
import com.fr.gather_1.gather.bean.BankCardOcrOutputBean;
import com.fr.gather_1.gather.model.BankCardInfo;
import com.fr.gather_1.gather.model.BankCardOcrPush;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class BankCardOcrCallback implements WebserviceAsyncTask.OnCallServiceListener<BankCardOcrOutputBean> {
    public final BankCardOcrStarter owner;

    public BankCardOcrCallback(BankCardOcrStarter starter) {
        this.owner = starter;
    }

    @Override
    public boolean beforeCloseProgress(BankCardOcrOutputBean result) {
        if (result == null) {
            return false;
        }
        // A successful response with no card info changes nothing, and a failed one shows the
        // service message; every path returns false.
        if (result.isResult()) {
            BankCardInfo bci = result.getBankCardInfo();
            if (bci != null) {
                owner.fragment.bankNameInput.setText(bci.getBankName());
                // Spaces are stripped from the card number, then focus moves to the field with the
                // cursor after the last digit.
                owner.fragment.bankCardNoInput.setText(bci.getCardNo().replaceAll(" ", ""));
                owner.fragment.bankCode = bci.getOrgCode();
                owner.fragment.bankCardNoInput.requestFocus();
                owner.fragment.bankCardNoInput.setSelection(owner.fragment.bankCardNoInput.getText().length());
            }
        } else {
            UiMessenger.getInstance().showServiceMessage(owner.fragment.activity, result);
        }
        return false;
    }

    @Override
    public BankCardOcrOutputBean getOutputBean() {
        // 请求银行卡识别
        BankCardOcrPush content = new BankCardOcrPush();
        // Reads the fragment's front temp file, so that file must already hold the captured card
        // image.
        content.setFrontInfo(BitmapUtils.fileToBase64(owner.fragment.frontTempFile));
        BankCardOcrInputBean inputBean = new BankCardOcrInputBean();
        inputBean.setPushContent(content);
        return new BankCardOcrAction().execute(inputBean);
    }
}
