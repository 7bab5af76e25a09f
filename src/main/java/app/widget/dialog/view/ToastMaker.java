/*
 * Wraps a Toast and records the last one shown in a static field so that the next show(true) can
 * cancel it.
 */
package app.widget.dialog.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 生成 Toast；show(true) 时先关掉上一个
 */
public class ToastMaker {

    /** 上一个显示的 Toast */
    public static Toast lastToast;

    public final Toast toast;

    public ToastMaker(Toast toast) {
        this.toast = toast;
    }

    public static ToastMaker make(Context context, String text, int duration) {
        return new ToastMaker(Toast.makeText(context, text, duration));
    }

    public void show(boolean cancelPrevious) {
        if (cancelPrevious && lastToast != null) {
            lastToast.cancel();
        }
        // The toast is recorded even when cancelPrevious is false, so a later show(true) still
        // cancels it.
        lastToast = toast;
        toast.show();
    }
}
