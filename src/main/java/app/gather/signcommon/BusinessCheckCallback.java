/*
 * Runs the business-check web service for one gather and acts on the answer. getOutputBean builds
 * the request from the gather's business id, status and update time, then calls
 * CheckBusinessAction. beforeCloseProgress stores the returned check code on the gather, persists
 * it and refreshes the list. It then shows an alert for a known code or opens the gather screen.
 * It returns false on every path.
 */
package app.gather.signcommon;

import app.common.dialog.StringUtils;
import app.common.util.UiMessenger;
import app.sign.biz.action.CheckBusinessAction;

import com.fr.gather_1.biz.bean.CheckBusinessInfoInputBean;
import com.fr.gather_1.biz.bean.CheckBusinessInfoOutputBean;
import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class BusinessCheckCallback implements
        WebserviceAsyncTask.OnCallServiceListener<CheckBusinessInfoOutputBean> {

    public final BusinessCheckStep step;

    public BusinessCheckCallback(BusinessCheckStep step) {
        this.step = step;
    }

    @Override
    public CheckBusinessInfoOutputBean getOutputBean() {
        BusinessInfoDto businessInfo = new BusinessInfoDto();
        businessInfo.setBusinessId(step.gather.getBusinessId());
        businessInfo.setBusinessStatus(step.gather.getBusinessStatus());
        businessInfo.setBusinessUpdateDatetime(step.gather.getUpdateDatetime());

        CheckBusinessInfoInputBean checkInput =
                new CheckBusinessInfoInputBean();
        checkInput.setBusinessInfo(businessInfo);

        return new CheckBusinessAction().check(checkInput);
    }

    @Override
    public boolean beforeCloseProgress(CheckBusinessInfoOutputBean outputBean) {
        // A null result ends here with no message and no change to the gather.
        if (outputBean == null) {
            return false;
        }

        // A call that reached the service but failed shows the service's own message, and the
        // gather is left untouched.
        if (!outputBean.isResult()) {
            UiMessenger messenger = UiMessenger.getInstance();
            messenger.showServiceMessage(step.owner.fragment.activity, outputBean);
            return false;
        }

        // The code is saved and the list refreshed before the message is chosen, so the new result
        // is stored even when the alert below stops the gather from opening.
        step.gather.setBizCheckResult(outputBean.getBizCheckResult());
        step.owner.fragment.gatherDao.update(step.gather);
        step.owner.fragment.listAdapter.notifyDataSetChanged();

        String message;
        // Codes "10", "20", "30" and "40" each select their own alert text. Any other value, for
        // example an empty result, leaves message null and the gather opens normally.
        switch (StringUtils.asString(outputBean.getBizCheckResult())) {
            case "10":
                message = step.owner.fragment.getString(
                        R.string.sign_common_msg_biz_check_not_exist);
                break;
            case "20":
                message = step.owner.fragment.getString(
                        R.string.sign_common_msg_biz_check_abandoned);
                break;
            case "30":
                message = step.owner.fragment.getString(
                        R.string.sign_common_msg_biz_check_modified);
                break;
            case "40":
                message = step.owner.fragment.getString(
                        R.string.sign_common_msg_biz_check_submitted);
                break;
            default:
                message = null;
                break;
        }

        if (message != null) {
            // The alert has no title and no button handlers, so the user can only read it and
            // dismiss it, and the gather is not opened.
            UiMessenger.createAlertDialogWithButton(step.owner.fragment.activity,
                    null,
                    message,
                    null,
                    null);
        } else {
            SignCommonItemClickListener.openGatherFor(step.owner, step.gather);
        }

        return false;
    }
}
