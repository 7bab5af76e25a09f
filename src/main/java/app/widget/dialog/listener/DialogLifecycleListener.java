/*
 * Callbacks for show, cancel and dismiss; only onDismiss receives no dialog.
 */
package app.widget.dialog.listener;

import android.app.Dialog;

/**
 * 对话框显示、取消、消失时的回调
 */
public interface DialogLifecycleListener {

    void onShow(Dialog dialog);

    void onCancel(Dialog dialog);

    void onDismiss();
}
