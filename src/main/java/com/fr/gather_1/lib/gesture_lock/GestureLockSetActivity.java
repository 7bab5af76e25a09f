/*
 * Sets the gesture lock: the user draws a pattern twice, and matching draws are saved as a string
 * in preferences. savedPattern holds the first draw, and null means the next draw is the first.
 * The view's listener callbacks drive each step, the reset link drops the first draw, and on
 * success the screen either closes back to an open MainActivity or starts one.
 */
package com.fr.gather_1.lib.gesture_lock;

import app.gather.activity.ActivityStack;
import app.gather.ui.TopBarHelper;
import app.common.util.UiMessenger;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.gesture_lock.weight.LockPatternView;
import com.fr.gather_1.vw.R;

import java.util.ArrayList;
import java.util.List;

public class GestureLockSetActivity extends ABaseActivity implements LockPatternView.PatternListener, View.OnClickListener {

    public LockPatternView lockPatternView;
    public TextView messageText;
    public TextView resetText;

    /**
     * First accepted draw; null until then and again after reset.
     */
    public List<LockPatternView.Cell> savedPattern;
    /**
     * True when opened from the forgotten-lock flow; back is then ignored and the top bar hidden.
     */
    public boolean fromForgetGestureLock;
    /**
     * Created with the activity on the main thread, so its delayed steps run on the UI thread.
     */
    public Handler handler = new Handler();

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
        // Reset stays disabled while a pattern is drawn and is re-enabled only after a rejected
        // draw.
        if (resetText.getVisibility() == View.VISIBLE) {
            resetText.setEnabled(false);
        }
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
        resetText = findViewById(R.id.txtReset);
    }

    @Override
    public void onBackPressed() {
        // In the forgotten-lock flow back does nothing while other activities remain; with a
        // single activity it behaves normally.
        if (fromForgetGestureLock && ActivityStack.getInstance().size() > 1) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Reset returns to the first step: the drawn pattern is cleared, the link hidden and the
        // stored first draw dropped.
        if (view == resetText) {
            showMessage(getString(R.string.gesture_lock_set_msg_draw_pattern));
            lockPatternView.clearPattern();
            resetText.setVisibility(View.INVISIBLE);
            savedPattern = null;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_lock_set);

        fromForgetGestureLock = getIntent().getBooleanExtra("fromForgetGestureLock", false);
        findViews();
        lockPatternView.setOnPatternListener(this);
        resetText.setOnClickListener(this);
        // The top bar is hidden when this is the only activity or when coming from the
        // forgotten-lock flow.
        if (ActivityStack.getInstance().size() == 1 || fromForgetGestureLock) {
            TopBarHelper.hideTopBar(this);
        }
        showMessage(getString(R.string.gesture_lock_set_msg_draw_pattern));
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // The minimum length is checked on both draws before any comparison; a short draw is shown
        // as wrong and leaves savedPattern unchanged.
        int size = lockPatternView.getMinLockPatternSize();
        if (pattern.size() < size) {
            showErrorMessage(getString(R.string.gesture_lock_set_msg_dot_not_enough, size));
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            resetText.setEnabled(true);
            return;
        }

        if (savedPattern == null) {
            lockPatternView.disableInput();
            // A copy is kept so later changes to the list passed in cannot alter the first draw.
            savedPattern = new ArrayList<>(pattern);
            // Input stays disabled for 250 ms so the first draw stays visible, then the view is
            // cleared for the second draw and reset becomes visible.
            handler.postDelayed(() -> {
                showMessage(getString(R.string.gesture_lock_set_msg_draw_pattern_again));
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
                resetText.setVisibility(View.VISIBLE);
            }, 250L);
        } else {
            // List.equals matches only the same cells in the same order, so the second draw must
            // repeat the first exactly.
            if (savedPattern.equals(pattern)) {
                lockPatternView.disableInput();
                String ptn = LockPatternView.toPatternString(pattern);
                preferences.setGestureLockPwd(ptn);

                // With a MainActivity already on the stack, a toast confirms and this screen
                // closes; otherwise MainActivity is started with a slide transition.
                if (ActivityStack.getInstance().findActivity(MainActivity.class) != null) {
                    UiMessenger.showToastById(this, R.string.gesture_lock_set_msg_change_success, 2);
                    finish();
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    finish();
                }
            } else {
                // After a mismatch savedPattern is kept, so each next draw is compared with the
                // same first draw until reset is pressed.
                showErrorMessage(getString(R.string.gesture_lock_set_msg_pattern_not_equal));
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                resetText.setEnabled(true);
            }
        }
    }

}
