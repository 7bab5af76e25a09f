/*
 * Supplies the work and the result handling for the change-password task. getOutputBean builds the
 * request from the current user's login id and the old and new passwords held by the activity,
 * then runs ModifyLoginPwdAction. beforeCloseProgress handles the response. On success it writes
 * the new password to both the user object and the preferences, shows a toast and finishes the
 * activity. A service failure shows the service's message, and a null response shows nothing. Each
 * path returns false.
 */
package app.mine;

import app.common.util.UiMessenger;
import app.mine.service.ModifyLoginPwdAction;

import com.fr.gather_1.mine.ModifyLoginPwdActivity;
import com.fr.gather_1.mine.bean.ModifyLoginPwdInputBean;
import com.fr.gather_1.mine.bean.ModifyLoginPwdOutputBean;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

/**
 * 修改密码service回调监听器
 *
 * 主要功能：
 * 1. 处理修改密码的web service回调
 * 2. 处理修改密码成功和失败的回调
 */
public class ModifyLoginPwdServiceListener implements WebserviceAsyncTask.OnCallServiceListener<ModifyLoginPwdOutputBean> {

    // 修改登录密码回调
    public final ModifyLoginPwdCallback presenter;

    /**
     * 构造方法
     *
     * @param presenter 修改登录密码回调
     */
    public ModifyLoginPwdServiceListener(ModifyLoginPwdCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public ModifyLoginPwdOutputBean getOutputBean() {
        ModifyLoginPwdInputBean inputBean = new ModifyLoginPwdInputBean();
        // All three values are read from the activity at call time, so getUser must already return
        // a user here or this line throws.
        inputBean.setLoginId(ModifyLoginPwdActivity.getUser(presenter.activity).getLoginId());
        inputBean.setPassword(ModifyLoginPwdActivity.getOldPwd(presenter.activity));
        inputBean.setNewPassword(ModifyLoginPwdActivity.getNewPwd(presenter.activity));
        // 修改密码的Action
        ModifyLoginPwdAction action = new ModifyLoginPwdAction();
        // 执行密码修改
        return action.execute(inputBean);
    }

    @Override
    public boolean beforeCloseProgress(ModifyLoginPwdOutputBean outputBean) {
        // 如果返回的数据为空
        if (outputBean == null) {
            // 修改密码失败
            return false;
        }

        // 如果密码修改失败
        if (!outputBean.isResult()) {
            // 显示失败信息
            UiMessenger.getInstance().showServiceMessage(presenter.activity, outputBean);
            // On a failed result, neither the user object nor the preferences are changed, and the
            // activity stays open.
            return false;
        }

        // 修改成功，取得新的密码
        String newPwd = outputBean.getNewPassword();
        // 更新用户信息中的密码
        ModifyLoginPwdActivity.getUser(presenter.activity).setPassword(newPwd);
        // 保存新的密码
        ModifyLoginPwdActivity.getPreferences(presenter.activity).setPassword(newPwd);
        // 修改成功
        UiMessenger.showToastById(presenter.activity, R.string.modify_login_pwd_msg_modify_success,
                2);
        // 关闭当前activity
        presenter.activity.finish();

        // The stored password is the one the response carries, not the typed value, so both copies
        // follow what the service returned. Success returns false just like the two failure paths.
        return false;
    }
}
