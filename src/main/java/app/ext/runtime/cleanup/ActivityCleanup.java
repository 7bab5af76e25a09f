/*
 * Forgets the shared loading dialog and resets UiMessenger's loading state once the Activity
 * owning that dialog is destroyed.
 */
package app.ext.runtime.cleanup;

import android.app.Activity;

import app.common.util.UiMessenger;
import app.widget.dialog.view.LoadingDialog;

/**
 * Activity 销毁后的清理
 */
public class ActivityCleanup {

    /**
     * 已销毁的 Activity 留下的加载框不再沿用，下一个画面重新创建
     */
    public static void clean() {
        LoadingDialog dialog = LoadingDialog.current;
        Activity owner = dialog == null ? null : dialog.getOwnerActivity();
        // Nothing happens without a current dialog or an owner Activity, which LoadingDialog sets
        // only for Activity contexts.
        if (owner != null && owner.isDestroyed()) {
            LoadingDialog.current = null;
            UiMessenger messenger = UiMessenger.getInstance();
            messenger.loadingCount = 0;
            UiMessenger.setLoadingDialog(messenger, null);
        }
    }
}
