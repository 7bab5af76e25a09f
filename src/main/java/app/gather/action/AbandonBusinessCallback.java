/*
 * Sends the abandon request for the business open in a GatherActivity and acts on the reply.
 * ConfirmDeleteListener gives an instance of this class to a WebserviceAsyncTask. getOutputBean
 * builds the request from the activity's current business and the session's organ id, then calls
 * AbandonBusinessAction. beforeCloseProgress then either deletes locally and closes the activity,
 * or shows the service message.
 */
package app.gather.action;

import app.webservice.action.AbandonBusinessAction;
import app.common.util.UiMessenger;

import com.fr.gather_1.gather.GatherActivity;
import com.fr.gather_1.global.bean.AbandonBusinessInputBean;
import com.fr.gather_1.global.bean.AbandonBusinessOutputBean;
import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

/**
 * 本地删除业务时回调函数
 *
 */
public class AbandonBusinessCallback implements WebserviceAsyncTask.OnCallServiceListener<AbandonBusinessOutputBean> {

    public final ConfirmDeleteListener owner;

    public AbandonBusinessCallback(ConfirmDeleteListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean beforeCloseProgress(AbandonBusinessOutputBean outputBean) {
        // A null reply ends here, with no deletion and no message shown.
        if (outputBean == null) {
            return false;
        }
        // Result codes "200" and "205" both count as success. Any other code, a null one included,
        // shows the reply's message instead.
        if ("200".equals(outputBean.getResultCode()) || "205".equals(outputBean.getResultCode())) {
            owner.activity.deleteAndFinish();
        } else {
            // 弹出提示框
            UiMessenger.getInstance().showServiceMessage(owner.activity, outputBean);
        }
        return false;
    }

    @Override
    public AbandonBusinessOutputBean getOutputBean() {
        // 构造业务信息
        BusinessInfoDto businessInfoDto = new BusinessInfoDto();
        // 设置归集编号
        businessInfoDto.setGatherId(owner.activity.getBusiness().getId());
        // 设置业务编号
        businessInfoDto.setBusinessId(owner.activity.getBusiness().getBusinessId());
        // 设置机构编号
        businessInfoDto.setOrganId(owner.activity.appSession.getUserInfo().getOrganId());
        // 设置业务下载时间
        businessInfoDto.setBusinessDownloadDatetime(owner.activity.getBusiness().getUpdateDatetime());
        // 构造输入类
        AbandonBusinessInputBean inputBean = new AbandonBusinessInputBean();
        // 设置请求内容
        inputBean.setBusinessInfo(businessInfoDto);
        // 调用接口
        return new AbandonBusinessAction().abandonBusiness(inputBean);
    }


}
