/*
 * Drives the take-hint layout during a fade. At start it marks the activity as animating and shows
 * the layout. At end it hides the layout only for a fade to transparent, then clears the animating
 * flag.
 */
package app.camera;

import android.animation.Animator;
import android.view.View;

import com.fr.gather_1.lib.yi_cheng_camera.ACameraActivity;

/**
 * 提示布局淡入淡出动画的监听器
 */
public class FadeAnimatorListener implements Animator.AnimatorListener {

    public final ACameraActivity activity;
    public final float alpha;

    public FadeAnimatorListener(ACameraActivity activity, float alpha) {
        this.activity = activity;
        this.alpha = alpha;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ACameraActivity.setAnimating(activity, true);
        this.activity.takeHintLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only an exact 0 target alpha counts as a fade-out; any other value leaves the layout
        // visible after the animation.
        if (alpha == 0.0F) {
            this.activity.takeHintLayout.setVisibility(View.GONE);
        }
        ACameraActivity.setAnimating(activity, false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
