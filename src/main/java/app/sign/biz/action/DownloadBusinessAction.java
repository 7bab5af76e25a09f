/*
 * Sends one business download request through AppServiceClient and returns the reply as
 * DownloadBusinessOutputBean.
 */
package app.sign.biz.action;

import app.webservice.param.DownloadBusinessParam;

import com.fr.gather_1.biz.bean.DownloadBusinessInputBean;
import com.fr.gather_1.biz.bean.DownloadBusinessOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

/**
 * 業務ダウンロードのアクションクラス
 *
 */
public class DownloadBusinessAction extends BaseWebserviceAction {

    /**
     * 業務ダウンロードアクションメソッド
     *
     * @param inputBean 「パラメータ.業務DL」を受け取る
     * @return 「業務ダウンロードのアクションの出力Bean」
     */
    public DownloadBusinessOutputBean download(final DownloadBusinessInputBean inputBean) {

        // A new DownloadBusinessParam is made per call, and the returned bean comes straight from
        // callService with no checks here.
        return AppServiceClient.getInstance().callService(
                inputBean, new DownloadBusinessParam(), DownloadBusinessOutputBean.class);
    }
}
