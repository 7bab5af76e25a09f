/*
 * Sends one business-info check to the server through AppServiceClient and returns the reply
 * mapped to CheckBusinessInfoOutputBean.
 */
package app.sign.biz.action;

import app.webservice.param.CheckBusinessInfoParam;

import com.fr.gather_1.biz.bean.CheckBusinessInfoInputBean;
import com.fr.gather_1.biz.bean.CheckBusinessInfoOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

/**
 * 業務チェックのアクションクラス
 *
 */
public class CheckBusinessAction extends BaseWebserviceAction {

    /**
     * 業務チェックアクションメソッド
     *
     * @param inputBean 「業務情報チェックの入力Bean」を受け取る
     * @return 「業務情報チェックアクションの出力Bean」を返却する
     */
    public CheckBusinessInfoOutputBean check(final CheckBusinessInfoInputBean inputBean) {

        // A new CheckBusinessInfoParam is made on each call, and the output is whatever
        // callService returns for the given class.
        return AppServiceClient.getInstance().callService(
                inputBean, new CheckBusinessInfoParam(), CheckBusinessInfoOutputBean.class);
    }
}
