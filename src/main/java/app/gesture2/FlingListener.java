/*
 * Receives a fling's two motion events and velocities; its boolean result becomes the detector's
 * return value.
 */
package app.gesture2;

import android.view.MotionEvent;

public interface FlingListener {
    boolean onFling(final MotionEvent e1, final MotionEvent e2, float velocityX, float velocityY);
}
