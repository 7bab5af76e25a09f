/*
 * Drives in-app updates. fetchVersionInfo calls the version service and stores the reply in
 * latestVersion. isUpdateRequired, isConfigUpdateRequired, isForceUpdate and promptUpdate then
 * read that field, and the first three dereference it with no null check, so a fetch must come
 * first. checkVersion hands the network call to a VersionCheckRequest, which reports back through
 * UpdateResultCallback. Accepting an update runs downloadApk, which queues the APK with the system
 * DownloadManager, saves the download id and registers a DownloadCompleteReceiver that calls
 * installApk on success. Error paths show a dialog whose button clears app caches.
 */
package app.common.dialog;

import app.common.util.UiMessenger;
import app.settings.AppPreferences;
import app.webservice.action.AppVersionAction;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.fr.gather_1.global.bean.AppVersionInputBean;
import com.fr.gather_1.global.bean.AppVersionOutputBean;
import com.fr.gather_1.global.model.AppVersionDto;
import com.fr.gather_1.index.MyApplication;
import com.fr.gather_1.user.LoginActivity;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.service.AppServiceClient;

import java.io.File;

import app.common.dialog.StringUtils;

/**
 * App version update controller
 *
 */
public class AppUpdater {

    /**
     * AppVersionListener fires one of these when the version call ends, and
     * VersionCheckRequest.onUnavailable fires error when no call is made.
     */
    public interface UpdateResultCallback {

        void onSuccess();
        void error();
    }

    /**
     * Fired through notifyDismissed when promptUpdate leaves nothing blocking: no update needed,
     * flag "2" outside silent mode, or "later" pressed when not silent.
     */
    public interface UpdateDismissCallback {

        void onDismiss();
    }

    /**
     * Used for dialogs, strings, the download service and receiver registration;
     * DownloadCompleteReceiver checks it for null before hiding the loading view.
     */
    public Activity activity;
    /**
     * Last reply from fetchVersionInfo, stored even when the call failed; it is null before any
     * fetch or when the service returned nothing.
     */
    public AppVersionOutputBean latestVersion;

    public AppUpdater(Activity activity) {
        this.activity = activity;
    }

    /**
     * Static accessors like this and triggerInstall are how AppVersionListener,
     * VersionCheckRequest and DownloadCompleteReceiver reach the updater.
     */
    public static Activity getActivity(AppUpdater updater) {
        return updater.activity;
    }

    public static void triggerInstall(AppUpdater updater) {
        updater.installApk();
    }

    /**
     * Compares the local version name with the server's part by part as integers and stops at the
     * first difference; parts past the shorter list are ignored. Example: local "1.2.9" against
     * server "1.3" gives 2 < 3 at index 1, so true, while "1.2" against "1.2.1" returns false. A
     * non-numeric part makes Integer.valueOf throw NumberFormatException.
     */
    public boolean isUpdateRequired() {
        AppVersionDto info = this.latestVersion.getVersionInfo();
        if (info == null) {
            return false;
        }
        String ver = info.getAppVersionNo();
        if (TextUtils.isEmpty(ver)) {
            return false;
        }
        String thisVer = AppUtils.getVersionName();
        String[] vThis = thisVer.split("\\.");
        String[] vLast = ver.split("\\.");
        // A version without any parts counts as needing an update
        if (vThis.length < 1 || vLast.length < 1) {
            return true;
        }
        int size = Math.min(vThis.length, vLast.length);
        int iThis, iLast;
        for (int i = 0; i < size; i++) {
            iThis = Integer.valueOf(vThis[i]);
            iLast = Integer.valueOf(vLast[i]);
            if (iThis > iLast) {
                return false;
            } else if (iThis < iLast) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the server sends a non-empty config version that differs from the one stored
     * in AppPreferences.
     */
    public boolean isConfigUpdateRequired() {
        AppVersionDto info = this.latestVersion.getVersionInfo();
        if (info == null) {
            return false;
        }
        String cfVer = info.getConfigVersionNo();
        if (TextUtils.isEmpty(cfVer)) {
            return false;
        } else if (TextUtils.equals(AppPreferences.getInstance().getConfigVersion(), cfVer)) {
            return false;
        }
        return true;
    }

    /**
     * Missing version info counts as forced; otherwise only flag "2" does.
     */
    public boolean isForceUpdate() {
        AppVersionDto info = this.latestVersion.getVersionInfo();
        if (info != null) {
            return "2".equals(info.getVersionNoticeFlag());
        }
        return true;
    }

    /**
     * The call runs synchronously, and its reply is stored before being checked. On success with
     * version info, AppServiceClient is also pointed at the namespace and WSDL endpoint from the
     * reply, so later service calls use them.
     */
    public AppVersionOutputBean fetchVersionInfo() {
        AppVersionInputBean input = new AppVersionInputBean();
        input.setAppKey(AppProperties.getAppKey());
        this.latestVersion = new AppVersionAction().getAppVersion(input);
        if ((null != this.latestVersion) && this.latestVersion.isResult()) {
            AppVersionDto inf = this.latestVersion.getVersionInfo();
            if (null != inf) {
                AppServiceClient.getInstance().setOrgNameSpace(inf.getAppNamespace());
                AppServiceClient.getInstance().setOrgEndPoint(inf.getAppWsdl());
            }
        }
        return this.latestVersion;
    }

    /**
     * The VersionCheckRequest supplies the handlers: its onProceed starts the web service task and
     * its onUnavailable reports error.
     */
    public void checkVersion(String versionNo, boolean showErrorDialog, UpdateResultCallback callback) {
        NetworkUtils.runWithNetworkCheck(activity, false,
            new VersionCheckRequest(this, versionNo, showErrorDialog, callback),
            showErrorDialog);
    }

    /**
     * Flag "1" shows an optional prompt whose later button fires the dismiss callback unless
     * silent. Flag "2" outside silent mode shows nothing and dismisses at once. Any other value
     * shows a prompt whose second button clears caches instead of dismissing. With no update
     * required, the callback fires immediately.
     */
    public void promptUpdate(final boolean silent, final UpdateDismissCallback dismissCallback) {
        if ((this.latestVersion != null) && (this.latestVersion.getVersionInfo() != null) && isUpdateRequired()) {
            final AppVersionDto verInf = this.latestVersion.getVersionInfo();
            String forcePrompt = StringUtils.asString(verInf.getVersionNoticeFlag());
            // In silent mode a "2" flag still shows the optional prompt
            if (silent && "2".equals(forcePrompt)) {
                forcePrompt = "1";
            }
        
            if ("1".equals(forcePrompt)) {
                UiMessenger.createConfirmDialogDefault(
                    this.activity, null,
                    this.activity.getString(R.string.comm_confirm_update_app1),
                    this.activity.getString(R.string.comm_btn_update_now),
                    (dialog, which) -> downloadApk(verInf),
                    this.activity.getString(R.string.comm_btn_say_later),
                    (dialog, which) -> {
                        if (!silent) {
                            notifyDismissed(dismissCallback);
                        }

                    });
            } else if (!"2".equals(forcePrompt)) {
                UiMessenger.createConfirmDialogDefault(
                    this.activity, null,
                    this.activity.getString(R.string.comm_confirm_update_app),
                    this.activity.getString(R.string.comm_btn_update_now),
                    (dialog, which) -> downloadApk(verInf),
                    this.activity.getString(R.string.comm_btn_exit_app),
                    (dialog, which) -> MyApplication.clearCaches());
            } else {
                notifyDismissed(dismissCallback);
            }
            return;
        }
        notifyDismissed(dismissCallback);
    }

    /**
     * Installs the same APK path that downloadApk writes to; any exception prints its trace and
     * shows the update-error dialog.
     */
    public final void installApk() {
        try {
            com.blankj.utilcode.util.AppUtils.installApp(AppUtils.getApkFile());
        } catch (Exception ex) {
            ex.printStackTrace();
            showErrorToast(R.string.comm_msg_update_version_err);
        }
    }

    public final void notifyDismissed(UpdateDismissCallback callback) {
        if (callback != null) {
            callback.onDismiss();
        }
    }

    /**
     * The login button opens LoginActivity with fromUpdateConfig set; the later button has no
     * listener, so it only closes the dialog.
     */
    public void promptConfigUpdate() {
        if (!isConfigUpdateRequired()) {
            return;
        }
        UiMessenger.createConfirmDialogDefault(
            this.activity, null,
            this.activity.getString(R.string.comm_confirm_update_config),
            this.activity.getString(R.string.comm_btn_login_now), (dialog, which) -> {
                Intent intent = new Intent(this.activity, LoginActivity.class);
                intent.putExtra("fromUpdateConfig", true);
                this.activity.startActivity(intent);
            }, this.activity.getString(R.string.comm_btn_say_later), null);
    }

    /**
     * Returns silently if the download service is unavailable; any exception, such as one from an
     * unusable download path, shows the download-error dialog.
     */
    public final void downloadApk(AppVersionDto norm) {
        try {
            DownloadManager mgr =
                (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            if (mgr == null) {
                return;
            }
            String updatePath = norm.getAppDownloadPath();
            DownloadManager.Request request =
                new DownloadManager.Request(Uri.parse(updatePath));
            File file = AppUtils.getApkFile();
            // Clears any earlier APK at the fixed path that installApk later reads, before the new
            // download is queued to that path.
            file.delete();

            request.setDestinationUri(Uri.fromFile(file));
            long rid = mgr.enqueue(request);

            // The id is kept in preferences and also given to the receiver, which ignores
            // completions carrying other ids.
            AppPreferences.getInstance().setDownloadId(rid);
            watchDownload(rid);
        } catch (Exception e) {
            showErrorToast(R.string.comm_msg_download_latest_version_err);
        }
    }

    /**
     * The loading view stays up until DownloadCompleteReceiver hides it; the receiver hears every
     * download-complete broadcast and filters by id itself.
     */
    public final void watchDownload(long id) {
        UiMessenger.getInstance().showLoadingById(activity,
            R.string.comm_msg_downloading_latest_version);
        this.activity.registerReceiver(
            new DownloadCompleteReceiver(this, id),
            new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    /**
     * Despite the name, shows an alert dialog, and its button clears app caches.
     */
    public final void showErrorToast(int msg) {
        UiMessenger.createAlertDialogWithButton(
            this.activity,
            null,
            this.activity.getString(msg),
            null,
            (dialog, which) -> MyApplication.clearCaches()
        );
    }
}
