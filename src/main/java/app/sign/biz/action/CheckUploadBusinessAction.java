/*
 * Sends a business-upload input bean through the shared AppServiceClient instance, together with a
 * new CheckUploadBusinessParam, and returns the result as an UploadBusinessOutputBean.
 */
package app.sign.biz.action;

import app.webservice.param.CheckUploadBusinessParam;

import com.fr.gather_1.global.bean.UploadBusinessInputBean;
import com.fr.gather_1.global.bean.UploadBusinessOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

/**
 * 業務アップロードのアクションクラス
 *
 */
public class CheckUploadBusinessAction extends BaseWebserviceAction {

    /**
     * 業務アップロードアクションメソッド.
     *
     * @param inputBean 「パラメータ.業務情報アップロードの入力Bean」を受け取る
     * @return 「業務情報アップロードの出力Bean」を返却する
     */
    public UploadBusinessOutputBean upload(final UploadBusinessInputBean inputBean) {

        // A new param object is created on every call, and the class argument gives callService
        // the type of bean to return.
        return AppServiceClient.getInstance().callService(
                inputBean, new CheckUploadBusinessParam(), UploadBusinessOutputBean.class);
    }
}
