/*
 * Checks a drawn gesture against the pattern string stored in preferences and routes on by the
 * verifyIntent extra. onCreate reads the stored string and the mode and sets the prompt, and
 * onPatternDetected compares the drawn pattern as a string. On a match it opens MainActivity,
 * opens GestureLockSetActivity, or returns to a running MainActivity. The forget link leads to
 * LoginActivity after a confirm dialog, and every resume runs a version check.
 */
package com.fr.gather_1.lib.gesture_lock;

import com.blankj.utilcode.util.StringUtils;
import app.gather.activity.ActivityStack;
import app.gather.ui.TopBarHelper;
import app.common.dialog.AppUpdater;
import app.common.util.UiMessenger;
import app.gesture.GestureVerifyCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.gesture_lock.weight.LockPatternView;
import com.fr.gather_1.user.LoginActivity;
import com.fr.gather_1.vw.R;

import java.util.List;

public class GestureLockVerifyActivity extends ABaseActivity implements LockPatternView.PatternListener, View.OnClickListener {

    public LockPatternView lockPatternView;
    public TextView messageText;
    public TextView forgetText;

    /**
     * Stored pattern string, read once in onCreate, so later changes to preferences are not seen
     * here.
     */
    public String savedPassword;
    /**
     * Mode from the intent, default 1: modes 1 and 3 use the plain prompt and mode 2 the change
     * prompt; on success 1 opens MainActivity, 2 opens the setting screen, and 3 reuses a running
     * MainActivity when there is one.
     */
    public int verifyIntent;

    public final void showErrorMessage(String message) {
        messageText.setText(message);
        messageText.setTextColor(getResources().getColor(R.color.float_text_error));
    }

    public final void showMessage(String message) {
        messageText.setText(message);
        messageText.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onPatternStart() {
        // Forget is disabled while a pattern is drawn and enabled again after a wrong pattern or
        // by showVerifyPrompt.
        forgetText.setEnabled(false);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    public final void findViews() {
        lockPatternView = findViewById(R.id.lockPatternView);
        messageText = findViewById(R.id.txtMsg);
        forgetText = findViewById(R.id.txtForget);
    }

    /**
     * Puts the screen back to its starting prompt, with an empty pattern and the forget link
     * usable.
     */
    public void showVerifyPrompt() {
        showMessage(getString(R.string.gesture_lock_verify_msg_verify_password));
        lockPatternView.clearPattern();
        forgetText.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // In mode 3 back does nothing while other activities remain; with a single activity it
        // behaves normally.
        if (verifyIntent == 3 && ActivityStack.getInstance().size() > 1) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == forgetText) {
            // Confirming starts LoginActivity flagged with fromForgetGestureLock; this screen does
            // not finish and stays on the stack.
            UiMessenger.createConfirmDialogDefault(this, null,
                getString(R.string.gesture_lock_verify_confirm_move_to_login), null,
                (dialog, which) -> {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("fromForgetGestureLock", true);
                    startActivity(intent);
                }, null, null);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_lock_verify);

        savedPassword = preferences.getGestureLockPwd();
        verifyIntent = getIntent().getIntExtra("verifyIntent", 1);

        findViews();
        lockPatternView.setOnPatternListener(this);
        forgetText.setOnClickListener(this);
        // The top bar is hidden when this is the only activity or in mode 3.
        if (ActivityStack.getInstance().size() == 1 || verifyIntent == 3) {
            TopBarHelper.hideTopBar(this);
        }

        switch (verifyIntent) {
            case 1:
            case 3:
                showMessage(getString(R.string.gesture_lock_verify_msg_verify_password));
                break;
            case 2:
                showMessage(getString(R.string.gesture_lock_verify_msg_verify_password_to_change));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume builds a new AppUpdater and checks the version, passing a
        // GestureVerifyCallback that holds this activity and the updater.
        AppUpdater appUpdater = new AppUpdater(this);
        appUpdater.checkVersion(null, false, new GestureVerifyCallback(this, appUpdater));

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        String ptn = LockPatternView.toPatternString(pattern);
        // StringUtils.equals handles null, so a missing stored string compares without throwing.
        if (StringUtils.equals(ptn, savedPassword)) {
            // Input is locked on success so no more draws arrive while the next screen opens.
            lockPatternView.disableInput();
            switch (verifyIntent) {
                case 1: {
                    startActivity(new Intent(this, MainActivity.class));
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    finish();
                    break;
                }
                case 2: {
                    startActivity(new Intent(this, GestureLockSetActivity.class));
                    finish();
                    break;
                }
                case 3: {
                    // MainActivity is started with a slide only if none is on the stack; otherwise
                    // this screen just finishes.
                    if (ActivityStack.getInstance().findActivity(MainActivity.class) == null) {
                        startActivity(new Intent(this, MainActivity.class));
                        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                        finish();
                    } else {
                        finish();
                    }
                    break;
                }
            }
        } else {
            // A wrong pattern is only reported; nothing here counts attempts, so the user can
            // retry any number of times.
            showErrorMessage(getString(R.string.gesture_lock_verify_msg_incorrect_password));
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            forgetText.setEnabled(true);
        }
    }

}
