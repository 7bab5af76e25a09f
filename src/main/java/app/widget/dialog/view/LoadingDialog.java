/*
 * Shows a progress dialog with no title, built from the dialog_loading layout, and keeps the most
 * recently created one in the static current field, which other code reads to attach listeners,
 * show it again or dismiss it. create sets current before showing, and the dismiss listener clears
 * it only while it still points at this dialog, so an older dialog closing late cannot erase a
 * newer one. Show, cancel and dismiss events go to an optional DialogLifecycleListener that can be
 * replaced after creation.
 */
package app.widget.dialog.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Window;
import android.widget.TextView;

import app.widget.dialog.listener.DialogLifecycleListener;
import app.widget.dialog.option.LoadingOptions;

import com.fr.gather_1.vw.R;

/**
 * 加载中对话框；create 后立即显示，同一时间只记住一个（current）
 */
public class LoadingDialog extends Dialog {

    /** 正在显示的加载框 */
    public static LoadingDialog current;

    public TextView messageText;
    public DialogLifecycleListener lifecycleListener;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        messageText = (TextView) findViewById(R.id.dialog_loading_text);
        // Touching outside never closes it; whether the back key can cancel it depends on
        // setDismissible.
        setCanceledOnTouchOutside(false);
        // The owner is set only for Activity contexts; without it, attach cannot match a real
        // Activity and ActivityCleanup skips this dialog.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setOnShowListener(dialog -> {
            if (lifecycleListener != null) {
                lifecycleListener.onShow(this);
            }
        });
        setOnCancelListener(dialog -> {
            if (lifecycleListener != null) {
                lifecycleListener.onCancel(this);
            }
        });
        // current is cleared before the listener is notified, so the listener already sees it as
        // null.
        setOnDismissListener(dialog -> {
            if (current == this) {
                current = null;
            }
            if (lifecycleListener != null) {
                lifecycleListener.onDismiss();
            }
        });
    }

    public static LoadingDialog create(Context context, String message, DialogLifecycleListener listener,
                                       LoadingOptions options) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.lifecycleListener = listener;
        if (options != null) {
            // Size applies only when positive and colour only when non-zero; otherwise the layout
            // values stay.
            if (options.textSize > 0) {
                dialog.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSize);
            }
            if (options.textColor != 0) {
                dialog.messageText.setTextColor(options.textColor);
            }
        }
        dialog.setMessage(message);
        current = dialog;
        dialog.show();
        return dialog;
    }

    /**
     * 为 true 时可按返回键取消
     */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
    }

    public void setLifecycleListener(DialogLifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public static void dismissCurrent() {
        LoadingDialog dialog = current;
        // current is cleared first, so the dismiss listener's identity check finds nothing left to
        // clear.
        current = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 该 Activity 的加载框改用给定的回调；listener 为 null 或没有加载框时不做事
     */
    public static void attach(Activity activity, DialogLifecycleListener listener) {
        // The owner is compared by identity; a dialog with a null owner matches only a null
        // activity.
        if (current != null && listener != null && current.getOwnerActivity() == activity) {
            current.setLifecycleListener(listener);
        }
    }

    /**
     * 被隐藏的加载框重新显示
     */
    public static void refresh() {
        // Does nothing when current is null or already showing.
        if (current != null && !current.isShowing()) {
            current.show();
        }
    }
}
