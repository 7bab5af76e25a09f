/*
 * Robolectric tests of GestureLockVerifyActivity against the stored pattern 1235, chosen through
 * the verifyIntent extra. Value 1 guards the app start and leads to MainActivity on a match. Value
 * 2 comes from SafeManageActivity and leads to GestureLockSetActivity. The forgot-gesture path is
 * followed through LoginActivity, using the local server started in setUp and
 * LoginActivityTest.login, and ends on the set screen.
 */
package com.fr.gather_1.lib.gesture_lock;

import static com.fr.gather_1.lib.gesture_lock.GestureLockSetActivityTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.settings.AppPreferences;
import app.widget.dialog.view.ConfirmDialog;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.mine.SafeManageActivity;
import com.fr.gather_1.user.LoginActivity;
import com.fr.gather_1.user.LoginActivityTest;
import com.fr.gather_1.vw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Unlock at start, forgot gesture, verify to change the gesture. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockVerifyActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        // The login in the forgot-gesture test needs this server; every test verifies against
        // pattern 1235.
        AppRunner.startServer();
        AppPreferences.getInstance().setGestureLockPwd("1235");
    }

    /**
     * Builds and fully starts the verify screen with the given mode in the verifyIntent extra, as
     * a launching screen would pass it.
     */
    private static GestureLockVerifyActivity verify(int verifyIntent) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureLockVerifyActivity.class).putExtra("verifyIntent", verifyIntent);
        return Robolectric.buildActivity(GestureLockVerifyActivity.class, intent).setup().get();
    }

    @Test
    public void wrongPatternIsRefusedAndTheStoredOneOpensMain() throws Exception {
        GestureLockVerifyActivity activity = verify(1);
        assertEquals(activity.getString(R.string.gesture_lock_verify_msg_verify_password), activity.messageText.getText().toString());
        // Differs from the stored 1235 only in its last cell, so it is refused, the forget link
        // stays enabled and nothing is started.
        draw(activity.lockPatternView, "1236");
        assertEquals(activity.getString(R.string.gesture_lock_verify_msg_incorrect_password), activity.messageText.getText().toString());
        assertTrue(activity.forgetText.isEnabled());
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());

        // The stored pattern unlocks: MainActivity is requested and the verify screen finishes.
        draw(activity.lockPatternView, "1235");
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotGestureLogsInAgainThenSetsANewOne() throws Exception {
        GestureLockVerifyActivity activity = verify(1);
        // Forgetting asks for confirmation first; only the positive button leads on to
        // LoginActivity with fromForgetGestureLock set.
        activity.forgetText.performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        Intent toLogin = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(toLogin.getBooleanExtra("fromForgetGestureLock", false));
        // The verify screen stays open while the login runs and is finishing only after the login
        // succeeds, as checked below.
        assertFalse(activity.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // LoginActivityTest.login submits the credentials and returns the intent the login screen
        // started next: here the set screen, with the forget flag still on.
        Intent toSet = LoginActivityTest.login(login, "zhangsan", "abc123");
        assertEquals(GestureLockSetActivity.class.getName(), toSet.getComponent().getClassName());
        assertTrue(toSet.getBooleanExtra("fromForgetGestureLock", false));
        assertTrue("the verify screen closes", activity.isFinishing());
    }

    @Test
    public void safeManageVerifiesTheOldGestureBeforeSettingANewOne() throws Exception {
        SafeManageActivity safe = Robolectric.buildActivity(SafeManageActivity.class).setup().get();
        safe.gestureLockLayout.performClick();
        Intent intent = Shadows.shadowOf(safe).getNextStartedActivity();
        // SafeManageActivity asks for verification in mode 2, which shows the change prompt and,
        // on a match, opens the set screen instead of MainActivity.
        assertEquals(2, intent.getIntExtra("verifyIntent", 0));
        GestureLockVerifyActivity activity = Robolectric.buildActivity(GestureLockVerifyActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.gesture_lock_verify_msg_verify_password_to_change), activity.messageText.getText().toString());

        draw(activity.lockPatternView, "1235");
        assertEquals(GestureLockSetActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
