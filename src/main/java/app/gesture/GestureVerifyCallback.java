/*
 * Handles the outcome of an update check for the gesture verify screen: on success it calls
 * promptUpdate with false and a follow-up action that calls promptConfigUpdate only when
 * isConfigUpdateRequired reports true, and on error it does nothing.
 */
package app.gesture;

import app.common.dialog.AppUpdater;

import com.fr.gather_1.lib.gesture_lock.GestureLockVerifyActivity;

public class GestureVerifyCallback implements AppUpdater.UpdateResultCallback {

    public final GestureLockVerifyActivity activity;
    public final AppUpdater updater;

    public GestureVerifyCallback(GestureLockVerifyActivity activity, AppUpdater updater) {
        this.activity = activity;
        this.updater = updater;
    }

    @Override
    public void onSuccess() {
        updater.promptUpdate(false, () -> {
            if (updater.isConfigUpdateRequired()) {
                updater.promptConfigUpdate();
            }
        });
    }

    @Override
    public void error() {
    }
}
