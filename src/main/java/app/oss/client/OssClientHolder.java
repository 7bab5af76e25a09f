/*
 * Holds one process-wide OSS service and bucket. ensureOssClient hands the cached pair to a
 * callback, or calls initOssClient, which starts a web service task stored under a random id in
 * pendingTasks. That task's OssInitListener removes the entry when done, builds the pair if it is
 * still missing and then calls back. clearAll cancels pending tasks and drops the pair, so the
 * next ensureOssClient initializes again. Two helpers reach the main screen's sign fragments to
 * refresh them or total their counts.
 */
package app.oss.client;

import app.common.dialog.AppUtils;
import app.gather.activity.ActivityStack;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.fr.gather_1.biz.FragmentNormalBiz;
import com.fr.gather_1.biz.FragmentReturnedBiz;
import com.fr.gather_1.global.bean.InitAppOSSClientOutputBean;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the shared OSS service and bucket and the pending initialization tasks.
 */
public class OssClientHolder {

    /**
     * Called after a successful init, or at once when both objects are cached; a failed init calls
     * nothing.
     */
    public interface OssReadyCallback {

        void onOssReady(OSSService ossService, OSSBucket ossBucket);
    }

    /**
     * Null until OssInitListener builds it, and null again after clearAll.
     */
    public static OSSService ossService;

    public static OSSBucket ossBucket;

    public static OSSService getOssService() {
        return OssClientHolder.ossService;
    }

    public static OSSBucket getOssBucket() {
        return OssClientHolder.ossBucket;
    }

    /**
     * Does nothing unless MainActivity is on the activity stack and a user is logged in; a
     * fragment that is absent is skipped.
     */
    public static void refreshSignFragments() {
        MainActivity main =
            (MainActivity) ActivityStack.getInstance().findActivity(MainActivity.class);
        if (null == main) {
            return;
        }
        if (!AppUtils.isLoggedIn()) {
            return;
        }
        FragmentNormalBiz normalFragment =
            (FragmentNormalBiz) main.getFragmentAt(MainActivity.normalTabId);
        if (null != normalFragment) {
            normalFragment.refreshTabs();
        }
        FragmentReturnedBiz returnedFragment =
            (FragmentReturnedBiz) main.getFragmentAt(MainActivity.returnedTabId);
        if (null != returnedFragment) {
            returnedFragment.refreshTabs();
        }
    }

    /**
     * Returns 0 under the same conditions that make refreshSignFragments skip, and counts an
     * absent fragment as 0. Example: a normal count of 3 with no returned fragment gives 3.
     */
    public static int getSignCount() {
        MainActivity main =
            (MainActivity) ActivityStack.getInstance().findActivity(MainActivity.class);
        if (null == main) {
            return 0;
        }
        if (!AppUtils.isLoggedIn()) {
            return 0;
        }
        FragmentNormalBiz normalFragment =
            (FragmentNormalBiz) main.getFragmentAt(MainActivity.normalTabId);
        FragmentReturnedBiz returnedFragment =
            (FragmentReturnedBiz) main.getFragmentAt(MainActivity.returnedTabId);
        int countNormal = 0, countReturned = 0;
        if (null != normalFragment) {
            countNormal = normalFragment.getTotalCount();
        }
        if (null != returnedFragment) {
            countReturned = returnedFragment.getTotalCount();
        }
        return countNormal + countReturned;
    }

    /**
     * Keyed by random task id so each listener removes only its own task; several ensureOssClient
     * calls made before the first init finishes each add an entry.
     */
    public static Map<String, WebserviceAsyncTask<InitAppOSSClientOutputBean>> pendingTasks =
        new HashMap<>();

    /**
     * Same map under a raw type, so removals made through it change pendingTasks.
     */
    public static Map getPendingTasks() {
        return pendingTasks;
    }

    public static void clearAll() {
        for (WebserviceAsyncTask<InitAppOSSClientOutputBean> task : pendingTasks.values()) {
            task.cancel(true);
        }
        pendingTasks.clear();
        ossService = null;
        ossBucket = null;
    }

    /**
     * Hands the cached OSS service and bucket to the callback, or starts
     * initializing them when they are not available yet.
     */
    public static void ensureOssClient(@Nullable Activity activity,
        @Nullable final OssReadyCallback callback) {
        OSSService service = OssClientHolder.ossService;
        OSSBucket bucket = OssClientHolder.ossBucket;
        // Both must be set; a service without a bucket starts a new init.
        if ((null != service) && (null != bucket)) {
            if (null != callback) {
                callback.onOssReady(service, bucket);
            }
            return;
        }
        initOssClient(activity, callback);
    }

    public static void initOssClient(@Nullable Activity activity,
        @Nullable final OssReadyCallback callback) {
        // With no activity the task gets a null message.
        String infoObtainMsg = null;
        if (activity != null) {
            infoObtainMsg = activity.getString(R.string.comm_msg_getting_oss_info);
        }

        String taskId = UUID.randomUUID().toString();
        WebserviceAsyncTask.OnCallServiceListener<InitAppOSSClientOutputBean> listener =
            new OssInitListener(taskId, callback);
        WebserviceAsyncTask<InitAppOSSClientOutputBean> task =
            new WebserviceAsyncTask<>(WebserviceAsyncTask.VERSION_CHECK.NONE, activity, listener, infoObtainMsg,
                WebserviceConstants.SOAP_TIMEOUT.COMMON);
        pendingTasks.put(taskId, task);

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the value just stored, as does setOssBucket.
     */
    public static OSSService setOssService(OSSService ossService) {
        return OssClientHolder.ossService = ossService;
    }

    public static OSSBucket setOssBucket(OSSBucket ossBucket) {
        return OssClientHolder.ossBucket = ossBucket;
    }
}
