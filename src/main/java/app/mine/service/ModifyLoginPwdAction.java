/*
 * Makes the change-password service call. It passes the input bean, a new ModifyPasswordParam and
 * the output class to the shared AppServiceClient instance, which returns the typed result. The
 * class keeps no state, and ModifyLoginPwdServiceListener creates a new one for each request.
 */
package app.mine.service;

import app.mine.parser.ModifyPasswordParam;

import com.fr.gather_1.mine.bean.ModifyLoginPwdInputBean;
import com.fr.gather_1.mine.bean.ModifyLoginPwdOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

/**
 * 修改登录密码操作类
 *
 * 主要功能：
 * 1. 处理修改登录密码的业务逻辑
 * 2. 调用修改密码的web service
 */
public class ModifyLoginPwdAction extends BaseWebserviceAction {

    /**
     * 执行修改登录密码的Action
     *
     * @param inputBean 修改密码的输入参数
     * @return 修改密码的输出结果
     */
    public ModifyLoginPwdOutputBean execute(ModifyLoginPwdInputBean inputBean) {
        return AppServiceClient.getInstance().callService(inputBean,
                new ModifyPasswordParam(),
                ModifyLoginPwdOutputBean.class);
    }
}
