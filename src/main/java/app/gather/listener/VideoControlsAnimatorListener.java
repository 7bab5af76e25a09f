/*
 * Ties the video control panel's visibility and the controls lock to a fade animation. Start makes
 * the panel visible and locks the controls. End unlocks them and hides the panel only when the
 * target alpha was zero.
 */
package app.gather.listener;

import android.animation.Animator;
import android.view.View;

import com.fr.gather_1.global.VideoPlayerActivity;

public class VideoControlsAnimatorListener implements Animator.AnimatorListener {
    public final VideoPlayerActivity activity;
    public final float targetAlpha;

    public VideoControlsAnimatorListener(VideoPlayerActivity activity, float targetAlpha) {
        super();
        this.activity = activity;
        this.targetAlpha = targetAlpha;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.targetAlpha == 0.0f) {
            VideoPlayerActivity.getPanel(this.activity).setVisibility(View.GONE);
        }
        VideoPlayerActivity.setControlsLocked(this.activity, false);
    }
    /**
     * The lock is not released here because Animator.cancel also calls onAnimationEnd, which
     * releases it.
     */
    @Override
    public void onAnimationCancel(Animator animator) {
    }
    @Override
    public void onAnimationRepeat(Animator animator) {

    }
    @Override
    public void onAnimationStart(Animator animator) {
        VideoPlayerActivity.setControlsLocked(this.activity, true);
        VideoPlayerActivity.getPanel(this.activity).setVisibility(View.VISIBLE);
    }
}
