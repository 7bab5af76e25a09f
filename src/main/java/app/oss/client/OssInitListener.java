/*
 * Completes an OSS init task. getOutputBean asks the init service for settings using an empty
 * input bean. beforeCloseProgress turns a successful reply into the shared OssClientHolder service
 * and bucket, then calls the waiting callback.
 */
package app.oss.client;

import app.webservice.action.InitAppOSSClientAction;

import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.fr.gather_1.global.bean.InitAppOSSClientInputBean;
import com.fr.gather_1.global.bean.InitAppOSSClientOutputBean;
import com.fr.gather_1.index.MyApplication;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public final class OssInitListener
    implements WebserviceAsyncTask.OnCallServiceListener<InitAppOSSClientOutputBean> {

    public final String taskId;
    public final OssClientHolder.OssReadyCallback callback;

    public OssInitListener(String taskId, OssClientHolder.OssReadyCallback callback) {
        this.taskId = taskId;
        this.callback = callback;
    }

    @Override
    public boolean beforeCloseProgress(InitAppOSSClientOutputBean result) {
        // Removed first, on success or failure, so clearAll never cancels a task that has already
        // finished.
        OssClientHolder.getPendingTasks().remove(taskId);

        // A null or failed reply skips everything below and leaves the callback uncalled.
        boolean ossInfoReady = result != null && result.isResult();
        if (ossInfoReady) {
            // Only the first successful reply builds the pair; overlapping inits reuse it, though
            // each still calls its own callback.
            if (OssClientHolder.getOssService() == null || OssClientHolder.getOssBucket() == null) {
                OssClientHolder.setOssService(OSSServiceProvider.getService());
                OssClientHolder.getOssService().setApplicationContext(MyApplication.getAppContext());

                OssClientHolder.getOssService().setGlobalDefaultHostId(
                    result.getEndpoint());
                OssClientHolder.getOssService().setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
                OssClientHolder.getOssService().setGlobalDefaultTokenGenerator(new AkskTokenGenerator(this, result));

                OssClientHolder.getOssService().setCustomStandardTimeWithEpochSec(
                    System.currentTimeMillis() / 1000);

                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectTimeout(30 * 1000);
                conf.setSocketTimeout(30 * 1000);
                conf.setMaxConnections(50);
                OssClientHolder.getOssService().setClientConfiguration(conf);

                // The bucket is taken from the service just configured, so it uses the endpoint
                // and signer set above.
                OssClientHolder.setOssBucket(OssClientHolder.getOssService().getOssBucket(result.getBucketName()));
            }
            if (callback != null) {
                callback.onOssReady(OssClientHolder.getOssService(), OssClientHolder.getOssBucket());
            }
        }
        return false;
    }

    @Override
    public InitAppOSSClientOutputBean getOutputBean() {
        InitAppOSSClientInputBean input = new InitAppOSSClientInputBean();
        return new InitAppOSSClientAction().initAppOSSClient(input);
    }
}
