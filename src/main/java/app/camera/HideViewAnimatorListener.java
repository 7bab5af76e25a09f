/*
 * Hides the animator's target view once the animation ends, so a faded-out view stops taking
 * layout space and touches; start, cancel and repeat do nothing.
 */
package app.camera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.fr.gather_1.lib.yi_cheng_camera.ACameraActivity;

/**
 * 动画结束后隐藏目标视图的监听器
 */
public class HideViewAnimatorListener implements Animator.AnimatorListener {

    public final ACameraActivity activity;
    public final ObjectAnimator animator;

    public HideViewAnimatorListener(ACameraActivity activity, ObjectAnimator animator) {
        this.activity = activity;
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(Animator arg) {

    }

    @Override
    public void onAnimationEnd(Animator arg) {
        // The target is read from the stored animator rather than from the callback argument; a
        // null target is skipped.
        View view = (View) animator.getTarget();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator arg) {
    }

    @Override
    public void onAnimationRepeat(Animator arg) {
    }
}
