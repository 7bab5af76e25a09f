/*
 * Draws the tap-to-focus frame. showIndicator resets it to the normal image and plays the show
 * animation, and focusSuccess or focusFail then swap in the result image. A result that arrives
 * while the animation is still running is parked in focusState, and the static accessors with
 * onSuccessEnded and onFailEnded let the animation listener show it later. Once a result is shown,
 * hideRunnable is posted after hideDelayMs. showIndicator and hideIndicator both cancel a pending
 * hide and clear the parked result, so an old result does not carry over into the next focus.
 */
package com.fr.gather_1.lib.yi_cheng_camera.weight;

import app.camera.focus.AutoFocusAnimationListener;
import app.camera.focus.AutoFocusDismissTask;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fr.gather_1.vw.R;

/*
 * 自动对焦功能的样式
 */
public class AutoFocusIndicator extends FrameLayout {

    public Context context;
    public ImageView indicatorView;

    public Drawable normalDrawable, successDrawable, failDrawable;

    public Animation showAnimation;

    //动画未结束时暂存的对焦结果，null表示无
    public Boolean focusState;

    /**
     * Set by CameraPreview.setAfIndicator.
     */
    public int surfaceWidth, surfaceHeight;

    /**
     * Created on the thread that builds the view, so hideRunnable runs there.
     */
    public Handler handler = new Handler();

    //对焦指示框在指定时间后收缩
    public int hideDelayMs = 500;

    //收缩任务
    public Runnable hideRunnable = new AutoFocusDismissTask(this);

    //对焦框收缩监听器
    public FocusDismissListener dismissListener;

    public AutoFocusIndicator(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public AutoFocusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AutoFocusIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    //用户对焦成功
    public void focusSuccess() {
        //如果动画没结束，后面等动画结束再显示，否则进行变色
        if (!showAnimation.hasEnded()) {
            // Parked until the show animation ends; a later showIndicator or hideIndicator resets
            // it to null.
            focusState = true;
        } else {
            showSuccess();
        }
    }

    //对焦失败
    public void focusFail() {
        if (!showAnimation.hasEnded()) {
            focusState = false;
        } else {
            showFail();
        }
    }

    //对焦框隐藏监听
    public void setOnDismissListener(FocusDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setSurfaceHeight(int surfaceHeight) {
        this.surfaceHeight = surfaceHeight;
    }

    public void setSurfaceWidth(int surfaceWidth) {
        this.surfaceWidth = surfaceWidth;
    }

    //显示指示框，播放对焦框动画
    public void showIndicator() {
        // Cancelling first stops a hide posted for the previous focus from hiding this new frame.
        handler.removeCallbacks(hideRunnable);
        focusState = null;
        indicatorView.setImageDrawable(normalDrawable);
        setVisibility(View.VISIBLE);
        startAnimation(showAnimation);
    }

    //隐藏指示框
    public void hideIndicator() {
        handler.removeCallbacks(hideRunnable);
        setVisibility(View.GONE);
        focusState = null;
        clearAnimation();
    }

    //显示对焦成功
    public final void showSuccess() {
        indicatorView.setImageDrawable(successDrawable);
        // Success and fail both schedule the same hide after hideDelayMs, 500 ms unless changed.
        handler.postDelayed(hideRunnable, hideDelayMs);
    }

    //显示对焦失败
    public final void showFail() {
        indicatorView.setImageDrawable(failDrawable);
        handler.postDelayed(hideRunnable, hideDelayMs);
    }

    //初始化视图
    public final void initViews() {
        // The image fills the frame and is stretched with FIT_XY, so the frame's own size sets the
        // indicator's size.
        indicatorView = new ImageView(context);
        indicatorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(indicatorView);

        Resources res = context.getResources();
        normalDrawable = res.getDrawable(R.drawable.autofocus_normal);
        successDrawable = res.getDrawable(R.drawable.autofocus_success);
        failDrawable = res.getDrawable(R.drawable.autofocus_fail);

        //对焦框动画
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.af_indicator_show);
        showAnimation.setAnimationListener(new AutoFocusAnimationListener(this));
    }

    // 供动画监听器和收缩任务使用的访问方法

    public static Boolean getFocusState(AutoFocusIndicator indicator) {
        return indicator.focusState;
    }

    public static void setFocusState(AutoFocusIndicator indicator, Boolean focusState) {
        indicator.focusState = focusState;
    }

    public static FocusDismissListener getDismissListener(AutoFocusIndicator indicator) {
        return indicator.dismissListener;
    }

    public static ImageView getIndicatorView(AutoFocusIndicator indicator) {
        return indicator.indicatorView;
    }

    //动画结束后显示暂存的对焦成功结果
    public static void onSuccessEnded(AutoFocusIndicator indicator) {
        indicator.showSuccess();
    }

    //动画结束后显示暂存的对焦失败结果
    public static void onFailEnded(AutoFocusIndicator indicator) {
        indicator.showFail();
    }

    //对焦框隐藏通知
    public interface FocusDismissListener {
        void onDismiss();
    }
}
