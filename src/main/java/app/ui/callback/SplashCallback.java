/*
 * Handles the result of the splash screen's version check. On success it shows the update prompt,
 * whose callback passes the result to SplashActivity. On error it schedules the jump directly.
 */
package app.ui.callback;

import app.common.dialog.AppUpdater;

import com.fr.gather_1.index.SplashActivity;

public class SplashCallback implements AppUpdater.UpdateResultCallback {
    public final SplashActivity activity;
    public final AppUpdater updater;

    public SplashCallback(SplashActivity activity, AppUpdater updater) {
        this.activity = activity;
        this.updater = updater;
    }

    @Override
    public void onSuccess() {
        updater.promptUpdate(false, () -> SplashActivity.handleVersionResultFor(activity, updater));
    }

    @Override
    public void error() {
        SplashActivity.scheduleJumpFor(activity);
    }
}
