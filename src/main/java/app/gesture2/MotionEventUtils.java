/*
 * Reads pointer indexes out of MotionEvent action codes.
 */
package app.gesture2;

import android.view.MotionEvent;

public class MotionEventUtils {

	/**
	 * 从 action 中取出触点下标（ACTION_POINTER_DOWN / ACTION_POINTER_UP 时有效）
	 */
	public static int getPointerIndex(int action) {
		// Example: action 0x0105, a pointer down at index 1, masks to 0x0100 and shifts to 1.
		return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
}
