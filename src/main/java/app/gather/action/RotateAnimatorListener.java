/*
 * Animator listener that keeps the activity's returnReasonLayout disabled while a rotation
 * animation runs. At the end it sets the image view to the given final angle and turns the layout
 * back on.
 */
package app.gather.action;

import android.animation.Animator;
import android.widget.ImageView;

import com.fr.gather_1.gather.GatherActivity;

/**
 * 旋转动画监听器，动画期间禁用控件
 *
 */
public class RotateAnimatorListener implements Animator.AnimatorListener {

    public final GatherActivity activity;
    public final ImageView imageView;
    public final float rotation;

    public RotateAnimatorListener(GatherActivity activity, ImageView imageView, float rotation) {
        this.activity = activity;
        this.imageView = imageView;
        this.rotation = rotation;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // 动画开始时设置控件不可点击
        activity.returnReasonLayout.setEnabled(false);
    }

    /**
     * This is the only place that re-enables the layout, so it stays disabled until an end event
     * arrives.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // 设置图片旋转角度
        imageView.setRotation(rotation);
        // 动画结束后设置控件可点击
        activity.returnReasonLayout.setEnabled(true);
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}

}
