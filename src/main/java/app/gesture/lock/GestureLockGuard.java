/*
 * Decides, from activity lifecycle callbacks, when the gesture-lock verify screen must be shown
 * after the app returns from the background. startedCount pairs starts with stops; the stop that
 * brings it to zero sets lockRequired unless skipNextLock was set. The next start consumes
 * lockRequired and either re-prompts a verify screen, restarts verification from a
 * forgotten-gesture login, or launches a new verify screen. All state is static and shared by
 * every activity.
 */
package app.gesture.lock;

import app.settings.AppPreferences;

import android.app.Activity;
import android.content.Intent;

import app.gather.activity.ActivityStack;

import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.gesture_lock.GestureLockSetActivity;
import com.fr.gather_1.lib.gesture_lock.GestureLockVerifyActivity;
import com.fr.gather_1.user.LoginActivity;

/**
 * 手势锁守护者
 *
 */
public class GestureLockGuard {

    /**
     * 是否需要加锁；应用进入后台时设为true，下一个界面启动并处理后设为false
     */
    public static boolean lockRequired = false;

    /**
     * 被启动的Activity数量
     */
    public static int startedCount = 0;

    /**
     * 跳过标记，应用进入后台时被清除
     */
    public static boolean skipNextLock = false;

    public static void onActivityStarted(Activity activity) {
        startedCount++;
        if (lockRequired) {
            ActivityStack stack = ActivityStack.getInstance();
            Intent activityIntent = activity.getIntent();
            // A verifyIntent extra of 3 marks a screen opened by launchVerifyActivity; when that
            // screen itself comes back, it only re-shows its prompt instead of stacking another.
            if (activity instanceof GestureLockVerifyActivity
                    && activityIntent.getIntExtra("verifyIntent", 0) == 3) {
                // 验证界面自身回到前台
                ((GestureLockVerifyActivity) activity).showVerifyPrompt();

            } else if (activity instanceof LoginActivity
                    && activityIntent.getBooleanExtra("fromForgetGestureLock", false)) {
                // 如果遗忘了手势锁，则重新开始登陆
                GestureLockVerifyActivity gestureLockVerifyActivity = (GestureLockVerifyActivity) stack.findActivity(GestureLockVerifyActivity.class);

                // 找不到验证界面时不做处理
                if (gestureLockVerifyActivity == null)
                    return;

                // The early return above leaves lockRequired true, so the next started activity is
                // checked again; a missing intent yields 0, which matches neither branch below.
                int gestureVerifyIntent = gestureLockVerifyActivity.getIntent() != null
                        ? gestureLockVerifyActivity.getIntent().getIntExtra("verifyIntent", 0) : 0;
                if (gestureVerifyIntent == 3) {
                    // 关闭登录界面，回到验证界面
                    activity.finish();
                    gestureLockVerifyActivity.showVerifyPrompt();
                } else if (gestureVerifyIntent == 2) {
                    // 重新启动验证界面，并关闭登录界面和原验证界面
                    launchVerifyActivity(activity);
                    activity.finish();
                    gestureLockVerifyActivity.finish();
                }
            } else if (stack.findActivity(MainActivity.class) != null
                    || activity instanceof GestureLockSetActivity
                    && AppPreferences.getInstance().getGestureLockPwd().length() > 0) {
                // Reached when MainActivity is on the stack, or when a set screen starts while a
                // gesture password already exists, since && binds tighter than ||.
                launchVerifyActivity(activity);
                // A verify or set screen that triggered the lock is closed so it does not sit
                // under the new verify screen; any other activity stays beneath it.
                if (activity instanceof GestureLockVerifyActivity
                        || activity instanceof GestureLockSetActivity) {
                    activity.finish();
                }
            }
            // Cleared on every path except the early return, so one trip to the background
            // produces at most one lock.
            lockRequired = false;
        }
    }

    public static void onActivityStopped(Activity activity) {
        // Guarded so an unpaired stop cannot push the count below zero.
        if (startedCount > 0) {
            startedCount--;
        }
        // 如果 startedCount 还有, 说明程序未进入后台
        // 或者正在 finish Activity, 不用加锁
        if (startedCount > 0 || activity.isFinishing())
            return;

        // A set skipNextLock (dialer, Wi-Fi settings, system picker) spares this one return from
        // the lock; it is cleared here.
        if (skipNextLock) {
            skipNextLock = false;
        } else {
            lockRequired = true;
        }
    }

    /**
     * 跳转到手势锁验证界面
     */
    public static void launchVerifyActivity(Activity activity) {
        Intent intent = new Intent(activity, GestureLockVerifyActivity.class);
        // The value 3 is what lets onActivityStarted recognise this screen when it returns to the
        // foreground.
        intent.putExtra("verifyIntent", 3);
        activity.startActivity(intent);
    }
}
