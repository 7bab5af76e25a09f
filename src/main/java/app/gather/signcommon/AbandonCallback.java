/*
 * Abandons one gathered business on the server and, on success, removes it locally. getOutputBean
 * builds the request from the runner's gather record and the logged-in user's organ ID.
 * beforeCloseProgress then reads the reply: codes 200 and 205 delete the gather through the
 * fragment's DAO and refresh the runner's bean, and any other code shows the service message.
 */
package app.gather.signcommon;

import app.webservice.action.AbandonBusinessAction;
import app.common.util.UiMessenger;

import com.fr.gather_1.global.bean.AbandonBusinessInputBean;
import com.fr.gather_1.global.bean.AbandonBusinessOutputBean;
import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class AbandonCallback implements WebserviceAsyncTask.OnCallServiceListener<AbandonBusinessOutputBean> {

    public final AbandonConfirmRunner parent;

    public AbandonCallback(final AbandonConfirmRunner parent) {

        this.parent = parent;
    }

    @Override
    public boolean beforeCloseProgress(final AbandonBusinessOutputBean result) {

        // A null reply shows nothing and keeps the local record.
        if (result == null) {

            return false;
        }

        // Only 200 and 205 count as success; for example, a 500 takes the message path and the
        // record stays.
        if (!"200".equals(result.getResultCode())
                && !"205".equals(result.getResultCode()))
            // 失敗の場合
            UiMessenger.getInstance().showServiceMessage(parent.parent.fragment.activity, result);
        else {
            // 成功の場合、回款情報を削除する。
            parent.parent.fragment.gatherDao.delete(parent.gather);

            parent.parent.fragment.refreshBean(parent.bean);
        }

        // Every path returns false, including success and failure.
        return false;
    }

    @Override
    public AbandonBusinessOutputBean getOutputBean() {

        //構造.業務情報.回款データID
        final BusinessInfoDto dto = new BusinessInfoDto();
        dto.setGatherId(parent.gather.getId());
        //構造.業務情報.業務ID
        dto.setBusinessId(parent.gather.getBusinessId());
        //構造.業務情報.店鋪IDを設定する。
        dto.setOrganId(parent.parent.fragment.userManager.getUserInfo().getOrganId());
        //構造.業務情報.取得日時を設定する。
        dto.setBusinessDownloadDatetime(parent.gather.getUpdateDatetime());
        final AbandonBusinessInputBean inputBean = new AbandonBusinessInputBean();
        inputBean.setBusinessInfo(dto);

        return new AbandonBusinessAction().abandonBusiness(inputBean);
    }
}
