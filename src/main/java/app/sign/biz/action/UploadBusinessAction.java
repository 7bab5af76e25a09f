/*
 * Sends one upload request through AppServiceClient with UploadBusinessParam and returns the
 * UploadBusinessOutputBean reply.
 */
package app.sign.biz.action;

import app.webservice.param.UploadBusinessParam;

import com.fr.gather_1.global.bean.UploadBusinessInputBean;
import com.fr.gather_1.global.bean.UploadBusinessOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

/**
 * 業務アップロードのアクションクラス
 *
 */
public class UploadBusinessAction extends BaseWebserviceAction {

    /**
     * 業務アップロードアクションメソッド
     *
     * @param inputBean 「パラメータ.業務アップロードの入力Bean」を受け取る
     * @return 「業務アップロードの出力Bean」を返却する
     */
    public UploadBusinessOutputBean upload(final UploadBusinessInputBean inputBean) {

        // The same input and output bean types are used by the other upload actions; only the
        // param object differs.
        return AppServiceClient.getInstance().callService(
                inputBean, new UploadBusinessParam(), UploadBusinessOutputBean.class);
    }
}
