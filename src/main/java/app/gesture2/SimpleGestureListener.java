/*
 * Adapts the platform gesture detector's fling and long-press events to the owner's listeners. A
 * fling is forwarded only when a fling listener is set, the scale is at or under the fling limit,
 * and neither event has more pointers than allowed. A long press goes to the long-click listener
 * with the image view.
 */
package app.gesture2;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

public class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
	public final ImageZoomAttacher owner;
    public SimpleGestureListener(ImageZoomAttacher owner) {
		this.owner = owner;
	}
	@Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (null != ImageZoomAttacher.getFlingListener(owner)) {

            // Zoomed in past the limit, the fling is not reported.
            if (owner.getScale() > ImageZoomAttacher.getFlingScaleLimit()) {
                return false;
            }

            // Multi-finger flings are rejected when either the start or the end event exceeds the
            // pointer limit.
            if (MotionEventCompat.getPointerCount(e1) > ImageZoomAttacher.getMaxFlingPointers()
                    || MotionEventCompat.getPointerCount(e2) > ImageZoomAttacher.getMaxFlingPointers()) {
                return false;
            }

            return ImageZoomAttacher.getFlingListener(owner).onFling(e1, e2, velocityX, velocityY);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (ImageZoomAttacher.getLongClickListener(owner) != null) {
            ImageZoomAttacher.getLongClickListener(owner).onLongClick(ImageZoomAttacher.getImageView(owner));
        }
    }
    
}
