/*
 * Turns drag, fling and pinch callbacks into changes on an ImageZoomAttacher, and keeps no state
 * of its own beyond that owner. Drags and pinches post a translation or scale onto the owner's
 * supplementary matrix, then call checkAndDisplayMatrix. A fling builds a new FlingRunnable and
 * posts it to the image view. A drag also decides whether the parent view may take back the touch
 * stream, using the owner's scroll edge and its scaling and blocking flags.
 */
package app.gesture2;

import android.view.ViewParent;

public class DefaultGestureListener implements GestureCallback {
	public final ImageZoomAttacher owner;
	public DefaultGestureListener(ImageZoomAttacher owner) {
		this.owner = owner;
	}
	@Override
	public void onDrag(float dx, float dy) {
		// While the scale detector reports a pinch in progress, drag deltas are dropped, so only
		// onScale changes the matrix during a pinch.
		if (ImageZoomAttacher.getScaleDragDetector(owner).isScaling())
			return;

		if (ImageZoomAttacher.getMoveListener(owner) != null)
			ImageZoomAttacher.getMoveListener(owner).onMove(dx, dy);

		ImageZoomAttacher.getSuppMatrix(owner).postTranslate(dx, dy);
		ImageZoomAttacher.checkAndDisplayMatrix(owner);

		// Dont request intercepting touch events if we're not scaled
		ViewParent mParent = ImageZoomAttacher.getImageView(owner).getParent();
		// The parent is released only when all three conditions hold. Otherwise it is told not to
		// intercept, so the image keeps the gesture. Example: with the image at its left edge, a
		// drag of dx 3 releases the parent, but dx 0.5 does not.
		if (ImageZoomAttacher.isAllowParentInterceptOnEdge(owner)
				&& !ImageZoomAttacher.getScaleDragDetector(owner).isScaling()
				&& !ImageZoomAttacher.isBlockParentIntercept(owner)) {
			// The parent may intercept again when both edges are reached, or the left edge with dx
			// of at least 1, or the right edge with dx of at most -1.
			if (ImageZoomAttacher.getScrollEdge(owner) == ImageZoomAttacher.EDGE_BOTH
					|| (ImageZoomAttacher.getScrollEdge(owner) == ImageZoomAttacher.EDGE_LEFT && dx >= 1)
					|| (ImageZoomAttacher.getScrollEdge(owner) == ImageZoomAttacher.EDGE_RIGHT && dx <= -1)) {
				if (mParent != null) {
					mParent.requestDisallowInterceptTouchEvent(false);
				}
			}
		} else {
			if (mParent != null) {
				mParent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // Each fling replaces the owner's previous runnable with a new one. The view's size and
        // the velocities, truncated to int (-1234.7 becomes -1234), are handed to it before it is
        // posted on the view's queue.
        ImageZoomAttacher.setFlingRunnable(owner, owner.new FlingRunnable(ImageZoomAttacher.getImageView(owner)
                .getContext()));
        ImageZoomAttacher.FlingRunnable mCurrentFlingRunnable = ImageZoomAttacher.getFlingRunnable(owner);
        mCurrentFlingRunnable.fling(ImageZoomAttacher.getImageViewWidth(owner, ImageZoomAttacher.getImageView(owner)),
                ImageZoomAttacher.getImageViewHeight(owner, ImageZoomAttacher.getImageView(owner)),
                (int) velocityX,
                (int) velocityY);
			ImageZoomAttacher.getImageView(owner).post(ImageZoomAttacher.getFlingRunnable(owner));
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// A step is taken when the scale is below the maximum or the factor shrinks, and above the
		// minimum or the factor grows. At the maximum, 1.1 is rejected but 0.9 is accepted.
		if ((owner.getScale() < ImageZoomAttacher.maxScaleOf(owner) || scaleFactor < 1)
                && (owner.getScale() > ImageZoomAttacher.minScaleOf(owner) || scaleFactor > 1)) {
            if (ImageZoomAttacher.getScaleListener(owner) != null) {
                ImageZoomAttacher.getScaleListener(owner).onScale(scaleFactor, focusX, focusY);
            }
            ImageZoomAttacher.getSuppMatrix(owner).postScale(scaleFactor, scaleFactor, focusX, focusY);
          ImageZoomAttacher.checkAndDisplayMatrix(owner);
		}
	}

}
