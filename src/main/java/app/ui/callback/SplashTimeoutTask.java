/*
 * Timer task that, unless the splash activity is exiting, posts message 256 to the activity's
 * handler, so the handling runs on that handler's thread rather than the timer thread.
 */
package app.ui.callback;

import com.fr.gather_1.index.SplashActivity;

import java.util.TimerTask;

public class SplashTimeoutTask extends TimerTask {
    public final SplashActivity activity;

    public SplashTimeoutTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (SplashActivity.isExiting(activity)) {
            return;
        }

        SplashActivity.getHandler(activity).obtainMessage(256).sendToTarget();
    }
}
