/*
 * Shows a splash image and, optionally, the welcome pager, runs a version check, and then routes
 * to gesture verification or login. handleVersionResult, reached through the static
 * handleVersionResultFor, updates the force-login flag and calls scheduleJump, which runs
 * SplashTimeoutTask once after one second on a timer thread. SplashHandler reacts to message 256
 * on its thread: on the first run it shows the welcome pages, otherwise it calls navigateNext.
 * Static accessors let these helper classes reach the activity's members. Pressing back sets
 * exiting, which stops any later jump from being scheduled.
 */
package com.fr.gather_1.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.global.bean.AppVersionOutputBean;
import com.fr.gather_1.index.adapter.WelcomePagerAdapter;
import com.fr.gather_1.lib.gesture_lock.GestureLockVerifyActivity;
import com.fr.gather_1.user.LoginActivity;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;
import com.viewpagerindicator.CirclePageIndicator;

import app.ui.callback.SplashTimeoutTask;
import app.settings.AppPreferences;
import app.common.dialog.AppUpdater;
import app.common.dialog.CrashHandler;
import app.tts.TtsEngine;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends ABaseActivity {
    /**
     * showRandomSplash picks an image by weekday only when this array holds more than one; with
     * one image the index is always 0.
     */
    public int[] splashImages = new int[] { R.drawable.main_splash1 };

    /**
     * The handler keeps only a weak reference back to this activity.
     */
    public Handler handler = new SplashHandler(this);

    public ImageView splashImage;

    /**
     * Set by a back press; scheduleJump checks it before starting a timer.
     */
    public boolean exiting;

    public WebserviceAsyncTask<AppVersionOutputBean> versionTask;

    public static void scheduleJumpFor(SplashActivity activity) {
        activity.scheduleJump();
    }

    public static boolean isExiting(SplashActivity activity) {
        return activity.exiting;
    }

    public static Handler getHandler(SplashActivity activity) {
        return activity.handler;
    }

    public static AppPreferences getSettings(SplashActivity activity) {
        return activity.preferences;
    }

    public static ImageView getSplashImage(SplashActivity activity) {
        return activity.splashImage;
    }

    public static AppPreferences getUserSettings(SplashActivity activity) {
        return activity.preferences;
    }

    public static void navigateNextFor(SplashActivity activity) {
        activity.navigateNext();
    }

    public static void handleVersionResultFor(SplashActivity activity, AppUpdater checker) {
        activity.handleVersionResult(checker);
    }

    public final void scheduleJump() {
        // No jump is scheduled once the user has pressed back, although a timer that is already
        // running is not stopped here.
        if (exiting) {
            return;
        }

        final Timer timer = new Timer();
        final SplashTimeoutTask timeoutTask = new SplashTimeoutTask(this);
        // One-shot: the timer is cancelled after the task runs, even if the task throws, so the
        // timer's thread ends.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    timeoutTask.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 1000L);
    }

    public final void showRandomSplash() {
        int index;
        int len = splashImages.length;
        if (len > 1) {
            Calendar calendar = Calendar.getInstance();
            // Maps Calendar's Sunday-first 1 to 7 onto Monday 1 to Sunday 7. With three images,
            // Wednesday (Calendar 4) becomes 3 and gives index 2, while Sunday becomes 7 and gives
            // index 0.
            int fixedDay = calendar.get(Calendar.DAY_OF_WEEK);
            if (fixedDay == Calendar.SUNDAY) {
                fixedDay = 7;
            } else {
                fixedDay -= 1;
            }

            index = (fixedDay - 1) % len;
        } else {
            index = 0;
        }

        splashImage.setImageResource(splashImages[index]);
    }

    @Override

    public void onBackPressed() {
        // Marks the activity as exiting before closing everything, so a version result that
        // arrives later schedules no jump.
        exiting = true;
        MyApplication.clearCaches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashImage = (ImageView) findViewById(R.id.imgSplash);
        showRandomSplash();

        // The welcome pager is prepared here, with navigateNext as the adapter's callback, but its
        // layout is made visible later by SplashHandler.
        if (preferences.isShowWelcome()) {
            ViewPager welcomePager = (ViewPager) findViewById(R.id.welcomePager);
            CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.welcomeIndicator);

            WelcomePagerAdapter adapter = new WelcomePagerAdapter(this, this::navigateNext);

            welcomePager.setAdapter(adapter);
            indicator.setViewPager(welcomePager);
        }

        AppUpdater versionChecker = new AppUpdater(this);
        versionChecker.checkVersion(null, false, new app.ui.callback.SplashCallback(this, versionChecker));
    }

    @Override
    public void onDestroy() {
        // Cancels a stored version task, with interruption, if one is set.
        if (versionTask != null)
            versionTask.cancel(true);

        super.onDestroy();
    }

    private static class SplashHandler extends Handler {
        public final WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity owner) {
            activityRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the activity has been collected is dropped.
            SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (msg.what == 256) {
                TtsEngine.getInstance().prepareModels();

                // The welcome flag is cleared as soon as the pages are shown, so later launches go
                // straight to navigateNext.
                if (getSettings(activity).isShowWelcome()) {
                    activity.findViewById(R.id.layoutWelcome).setVisibility(View.VISIBLE);
                    getSplashImage(activity).setVisibility(View.GONE);

                    getUserSettings(activity).setShowWelcome(false);
                } else {
                    navigateNextFor(activity);
                }
            }
        }
    }

    /**
     * 已设置手势密码且无需强制登录时进入手势验证，否则进入登录页
     */
    public final void navigateNext() {
        String gesturePassword = preferences.getGestureLockPwd();
        Intent intent;
        if (gesturePassword.length() > 0) {
            boolean forceLogin = preferences.isForceLogin();
            if (forceLogin) {
                intent = new Intent(this, LoginActivity.class);
            } else {
                intent = new Intent(this, GestureLockVerifyActivity.class);
                intent.putExtra("verifyIntent", 1);
            }
        } else {
            intent = new Intent(this, LoginActivity.class);
        }

        startActivity(intent);

        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        // Finished so that pressing back from the next screen does not return to the splash.
        finish();
    }

    public final void handleVersionResult(AppUpdater checker) {
        // A required config update forces login, and the same flag then suppresses the crash-log
        // upload.
        if (checker.isConfigUpdateRequired()) {
            preferences.setForceLogin(true);
        }

        // Logs are uploaded only when login is not forced, whether the flag was set just now or
        // earlier.
        if (!preferences.isForceLogin()) {
            CrashHandler.getInstance().uploadCrashLogs();
        }

        // Runs in both cases, so a jump follows every version result unless back has been pressed.
        scheduleJump();
    }

    public interface SplashCallback {
        void onFinish();
    }
}
