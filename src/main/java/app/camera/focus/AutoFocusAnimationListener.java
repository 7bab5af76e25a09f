/*
 * Reacts to the end of a focus-indicator animation by acting on the result stored on the
 * indicator. A true state runs the success-end handler and a false state runs the failure-end
 * handler; either way the state is then reset to null. A null state means nothing is pending, so
 * an end event with no state does nothing, and start and repeat events are ignored.
 */
package app.camera.focus;

import android.view.animation.Animation;

import com.fr.gather_1.lib.yi_cheng_camera.weight.AutoFocusIndicator;

/**
 * 自动对焦动画监听器
 *
 * 主要功能：
 * 1. 监听自动对焦动画的生命周期事件
 * 2. 处理对焦成功或失败的动画结束事件
 * 3. 触发不同的对焦结束回调
 */
public class AutoFocusAnimationListener implements Animation.AnimationListener {
    // 自动对焦指示器
    public final AutoFocusIndicator indicator;

    /**
     * 构造函数
     *
     * @param indicator 自动对焦指示器
     */
    public AutoFocusAnimationListener(AutoFocusIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 动画开始时不做特殊处理
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 根据对焦状态触发不同的回调
        if (AutoFocusIndicator.getFocusState(indicator) != null) {
            // The state is read twice. The outer null check ensures this unboxing gets a value.
            // The reset below means a second end event for the same attempt finds null and fires
            // no handler again.
            if (AutoFocusIndicator.getFocusState(indicator)) {
                // 对焦成功
                AutoFocusIndicator.onSuccessEnded(indicator);
            } else {
                // 对焦失败
                AutoFocusIndicator.onFailEnded(indicator);
            }
            // 重置对焦状态
            AutoFocusIndicator.setFocusState(indicator, null);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // 动画重复时不做特殊处理
    }
}
