package app.gesture;

import app.common.dialog.AppUpdater;

import com.fr.gather_1.lib.gesture_lock.GestureLockVerifyActivity;

public class GestureVerifyCallback implements AppUpdater.UpdateResultCallback {

    public final GestureLockVerifyActivity activity;
    public final AppUpdater verifier;

    public GestureVerifyCallback(GestureLockVerifyActivity activity, AppUpdater appUpdater) {
        this.activity = activity;
        this.verifier = appUpdater;
    }

    @Override
    public void onSuccess() {
        // Runs once verification succeeds. The update is started only when the check reports one.
        verifier.promptUpdate(false, () -> {
            if (verifier.isConfigUpdateRequired()) {
                verifier.promptConfigUpdate();
            }
        });
    }

    /**
     * Errors are ignored here.
     */
    @Override
    public void error() {
    }
}
