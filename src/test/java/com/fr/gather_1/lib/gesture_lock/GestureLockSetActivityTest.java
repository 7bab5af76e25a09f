/*
 * Robolectric tests of setting a gesture pattern. draw replays a finger path on the activity's
 * LockPatternView. The test checks three refusals and one success: a path of too few cells is
 * refused; a second drawing unlike the first is refused and nothing is saved; the reset link
 * starts over. Two equal drawings are saved to AppPreferences and open MainActivity.
 */
package com.fr.gather_1.lib.gesture_lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.settings.AppPreferences;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.gesture_lock.weight.LockPatternView;
import com.fr.gather_1.vw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Set a gesture pattern after login. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockSetActivityTest {

    @Before
    public void setUp() {
        // Each test starts from the state AppRunner.reset leaves, so a pattern saved by one test
        // cannot leak into another.
        AppRunner.reset();
    }

    /** Draws the cells (numbered 1 to 9 by rows) with one finger, as a user does on the laid-out view. */
    public static void draw(LockPatternView view, String cells) throws InterruptedException {
        // Cell centers are read from the view, so it must already have a size; build the activity
        // with setup() before drawing.
        assertTrue("pattern view laid out", view.getWidth() > 0);
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < cells.length(); i++) {
            // Maps '1' to '9' onto 0 to 8, row by row: '8' gives 7, so column 7 % 3 = 1 and row 7
            // / 3 = 2.
            int cell = cells.charAt(i) - '1';
            x = view.getCenterX(cell % 3);
            y = view.getCenterY(cell / 3);
            // One gesture: the first cell goes down and each later cell moves, all with the same
            // timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting at the last cell ends the pattern; with an empty string no DOWN was sent and the
        // lift lands at (0, 0).
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the app's pending work for 300 ms so the activity's reaction to the finished
        // pattern is visible to the asserts.
        AppRunner.settle(300);
    }

    @Test
    public void tooShortIsRefusedAndAMatchingPairIsSavedThenMainOpens() throws Exception {
        GestureLockSetActivity activity = Robolectric.buildActivity(GestureLockSetActivity.class).setup().get();
        LockPatternView view = activity.lockPatternView;
        AppPreferences prefs = AppPreferences.getInstance();

        draw(view, "123");
        // Three cells are below the minimum of four that is passed into the message.
        assertEquals(activity.getString(R.string.gesture_lock_set_msg_dot_not_enough, 4), activity.messageText.getText().toString());
        assertEquals(LockPatternView.DisplayMode.Wrong, view.displayMode);

        draw(view, "1478");
        assertEquals(activity.getString(R.string.gesture_lock_set_msg_draw_pattern_again), activity.messageText.getText().toString());
        assertEquals(View.VISIBLE, activity.resetText.getVisibility());
        draw(view, "1458");
        assertEquals(activity.getString(R.string.gesture_lock_set_msg_pattern_not_equal), activity.messageText.getText().toString());
        // The mismatched pair saved nothing, so the stored password is still empty.
        assertEquals("", prefs.getGestureLockPwd());

        // reset: the next drawing is a first one again
        activity.resetText.performClick();
        draw(view, "2589");
        draw(view, "2589");
        // The pattern is stored as the string of its cell digits.
        assertEquals("2589", prefs.getGestureLockPwd());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
