/*
 * Handles the system download-complete broadcast. When the broadcast carries the id AppUpdater
 * queued, it queries DownloadManager for that download's status and starts the install only if it
 * succeeded. The loading view from AppUpdater.watchDownload is hidden on every broadcast that
 * reaches here, matched or not, as long as the updater's activity is set.
 */
package app.common.dialog;

import app.common.util.UiMessenger;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * Download complete receiver
 *
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    public final AppUpdater updater;
    public final long downloadId;

    public DownloadCompleteReceiver(AppUpdater updater, long downloadId) {
        this.updater = updater;
        this.downloadId = downloadId;
    }

    @Override
    @TargetApi(9)
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            long downloadId = this.downloadId;
            // A missing extra reads as 0; broadcasts for other downloads fail this test and only
            // reach the loading-hide step at the end.
            long tId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (downloadId == tId) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                DownloadManager dl =
                    (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                if (dl == null) {
                    return;
                }
                Cursor cursor = dl.query(query);
                if (cursor != null) {
                    // An empty result or any status other than successful starts no install, and
                    // the cursor is closed either way.
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(index)) {
                            AppUpdater.triggerInstall(updater);
                        }
                    }
                    cursor.close();
                }
            }

        }
        if (AppUpdater.getActivity(updater)!=null){
            UiMessenger.getInstance().hideLoading();
        }
    }
}
