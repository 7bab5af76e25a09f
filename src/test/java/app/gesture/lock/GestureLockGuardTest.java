/*
 * Checks the gesture lock shown when the app returns from the background. After a real login and a
 * stored gesture, a return to MainActivity must start GestureLockVerifyActivity. That screen
 * ignores back, rejects a wrong pattern with a message and finishes on the right one without
 * starting anything. Setting GestureLockGuard.skipNextLock lets one return pass unlocked, and the
 * lock comes back on the return after it.
 */
package app.gesture.lock;

import static com.fr.gather_1.lib.gesture_lock.GestureLockSetActivityTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.settings.AppPreferences;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.gesture_lock.GestureLockVerifyActivity;
import com.fr.gather_1.user.LoginActivity;
import com.fr.gather_1.user.LoginActivityTest;
import com.fr.gather_1.vw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The gesture lock when the app comes back from the background. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockGuardTest {

    /**
     * Each test starts from a clean app and a running test server, which the login below talks to.
     */
    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        AppRunner.startServer();
    }

    /** Sends the app to the background and brings it back; returns the screen the guard opens, if any. */
    private static Intent backgroundAndBack(ActivityController<MainActivity> main) throws InterruptedException {
        // Stopping and restarting the activity stands for leaving the app and coming back; settle
        // gives the guard time to start its screen.
        main.pause().stop();
        main.restart().resume();
        AppRunner.settle(200);
        return Shadows.shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void returningFromBackgroundAsksForTheGestureUnlessSkipped() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivityTest.login(login.get(), "zhangsan", "abc123");
        login.pause().stop().destroy();
        AppPreferences.getInstance().setGestureLockPwd("1235");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppRunner.settle(500);
        // Clears the screens started during login and setup, so the next started activity seen is
        // the one the return starts.
        Shadows.shadowOf(main.get()).clearNextStartedActivities();

        Intent lock = backgroundAndBack(main);
        assertEquals(GestureLockVerifyActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(3, lock.getIntExtra("verifyIntent", 0));
        ActivityController<GestureLockVerifyActivity> controller = Robolectric.buildActivity(GestureLockVerifyActivity.class, lock).setup();
        GestureLockVerifyActivity verify = controller.get();
        verify.onBackPressed();
        assertFalse("back does not pass the lock", verify.isFinishing());
        // A pattern other than the stored 1235 keeps the screen open and shows the incorrect
        // password message.
        draw(verify.lockPatternView, "1236");
        assertEquals(verify.getString(R.string.gesture_lock_verify_msg_incorrect_password), verify.messageText.getText().toString());
        draw(verify.lockPatternView, "1235");
        assertTrue(verify.isFinishing());
        assertEquals("back to the open main screen", null, Shadows.shadowOf(verify).getNextStartedActivity());
        controller.pause().stop().destroy();

        // as before the dialer: the next return is not locked, the one after is
        GestureLockGuard.skipNextLock = true;
        // The flag lets one return through without the lock, and the next return is locked again.
        assertEquals(null, backgroundAndBack(main));
        assertEquals(GestureLockVerifyActivity.class.getName(), backgroundAndBack(main).getComponent().getClassName());
    }
}
