/*
 * Hides the focus indicator when run: it sets the view to GONE, removes the drawable from the
 * indicator's image view, and then notifies the dismiss listener if one is set. As a Runnable it
 * can be posted to a view or handler to run later.
 */
package app.camera.focus;

import android.view.View;

import com.fr.gather_1.lib.yi_cheng_camera.weight.AutoFocusIndicator;

/**
 * 自动对焦指示器隐藏任务
 *
 * 主要功能：
 * 1. 隐藏自动对焦指示器
 * 2. 清除指示器图片资源
 * 3. 触发对焦指示器隐藏后的回调
 */
public class AutoFocusDismissTask implements Runnable {
    // 自动对焦指示器
    public final AutoFocusIndicator indicator;

    /**
     * 构造函数
     *
     * @param indicator 自动对焦指示器
     */
    public AutoFocusDismissTask(AutoFocusIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        // 隐藏指示器
        indicator.setVisibility(View.GONE);
        // 清除图片资源
        AutoFocusIndicator.getIndicatorView(indicator).setImageDrawable(null);
        // 触发隐藏回调
        if (AutoFocusIndicator.getDismissListener(indicator) != null) {
            // The indicator is already hidden and cleared by the time the listener is called, so
            // the listener sees the final state.
            AutoFocusIndicator.getDismissListener(indicator).onDismiss();
        }
    }
}
