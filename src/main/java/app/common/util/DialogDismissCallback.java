/*
 * Runs the caller's callback when UiMessenger's loading dialog is dismissed, then clears
 * UiMessenger's reference to that dialog. UiMessenger.showLoadingDialog attaches it when it builds
 * a new dialog, and only onDismiss does any work.
 */
package app.common.util;

import app.widget.dialog.listener.DialogLifecycleListener;

import android.app.Dialog;

public class DialogDismissCallback implements DialogLifecycleListener {

    public final UiMessenger owner;
    public final UiMessenger.Dismissible callback;

    public DialogDismissCallback(UiMessenger owner, UiMessenger.Dismissible callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onDismiss() {
        UiMessenger.Dismissible callback = this.callback;
        // With no callback nothing happens, so loadingDialog stays set until hideLoading clears
        // it.
        if (callback != null) {
            callback.dismiss();
            // Clearing the field makes the next showLoadingDialog build a new dialog instead of
            // updating the dismissed one.
            UiMessenger.setLoadingDialog(owner, null);
        }
    }

    @Override
    public void onShow(Dialog dialog) {
    }

    @Override
    public void onCancel(Dialog dialog) {
    }

}
