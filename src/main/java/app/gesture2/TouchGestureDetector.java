/*
 * Runs each MotionEvent through a ScaleGestureDetector, then through its own single-pointer
 * tracker, and reports to a GestureCallback. Moves beyond the touch slop become drag deltas, and a
 * fast release becomes a fling. Between events it keeps the last touch point, the active pointer
 * id and index, a dragging flag, and a VelocityTracker that is obtained on down and recycled on up
 * or cancel. activePointerIndex is recomputed at the end of each event and read by
 * getActiveX/getActiveY on the next one.
 */
package app.gesture2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchGestureDetector {

	// 임계점
	public final float minimumFlingVelocity;
	/**
	 * Distance in pixels, scaled for screen density, that a finger must travel before movement
	 * counts as a drag.
	 */
	public final float touchSlop;
	
	// 각종 포인트
	public float lastTouchX;
	public float lastTouchY;

	// 터치 인덱스 
	public int activePointerId = MotionEvent.INVALID_POINTER_ID;
	/**
	 * Stale between events: refreshed only after the switch in handleTouchAction finishes.
	 */
	public int activePointerIndex = 0;

	// 드래깅 상태 및 velocity tracker
	public boolean isDragging;
	/**
	 * Null outside a gesture; also null when obtain returned null, which turns off velocity
	 * tracking.
	 */
	public VelocityTracker velocityTracker;
	
	// 제스쳐 리스너 & detector
	public GestureCallback listener;
	public final ScaleGestureDetector scaleDetector;
	
	public TouchGestureDetector(Context context, GestureCallback listener) {
		final ViewConfiguration configuration = ViewConfiguration
				.get(context);
		minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();
		this.listener = listener;
		
		final ScaleGestureListener scaleListener = new ScaleGestureListener(this);
		// The scale listener is given this detector so pinch steps reach the same callback.
		scaleDetector = new ScaleGestureDetector(context, scaleListener);
			
	}	

	public static GestureCallback getListener(TouchGestureDetector detector) {
		return detector.listener;
	}

	/**
	 * The scale detector sees the event first, so isScaling already reflects it when onDrag checks
	 * it. An IllegalArgumentException from either step is swallowed and the event still counts as
	 * handled.
	 */
	public boolean onTouch(MotionEvent event) {
		try {
			scaleDetector.onTouchEvent(event);
			return handleTouchAction(event);
		} catch (IllegalArgumentException e) {
			// Ignore error if cannot process touch event
		}
		return true;
	}
	
	
	/**
	 * touch event를 handling한다.
	 */
	public final boolean handleTouchAction(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {			
		
		// 터치다운 or 최초 터치다운
		case MotionEvent.ACTION_DOWN:

			activePointerId = event.getPointerId(0);

			// A new tracker on each down; any previous one is replaced without being recycled
			// here.
			velocityTracker = VelocityTracker.obtain();
			if (null != velocityTracker) {
				velocityTracker.addMovement(event);
			}

			lastTouchX = getActiveX(event);
			lastTouchY = getActiveY(event);
			isDragging = false;
			break;
			
		// 하나의 손가락으로 드래깅 처리
		case MotionEvent.ACTION_MOVE:

			final float x = getActiveX(event);
			final float y = getActiveY(event);
			final float dx = x - lastTouchX, dy = y - lastTouchY;
			
			// Until the slop is passed, lastTouch stays at the down point, so deltas build up.
			// With slop 8, dx 5 and dy 6 give about 7.8, so no drag yet. The first drag then
			// delivers the whole distance travelled since the down.
			if (!isDragging) {
				// 드래깅 여부
				isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
			}
			
			if (isDragging) {
				listener.onDrag(dx, dy);
				// The reference point moves only while dragging.
				lastTouchX = x;
				lastTouchY = y;

				if (null != velocityTracker) {
					velocityTracker.addMovement(event);
				}
			}
			break;
		
		// 터치 업 
		case MotionEvent.ACTION_UP:
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			if (isDragging) {
				if (null != velocityTracker) {
					lastTouchX = getActiveX(event);
					lastTouchY = getActiveY(event);

					// 플링 처리
					velocityTracker.addMovement(event);
					// Units of 1000 give velocity in pixels per second.
					velocityTracker.computeCurrentVelocity(1000);

					final float vX = velocityTracker.getXVelocity(), 
								vY = velocityTracker.getYVelocity();

					// The faster axis decides: vX 50 and vY -900 pass a minimum of 100.
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
						// Velocities are negated, so a finger moving right at 2000 px/s gives
						// -2000.
						listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
					}
				}
			}

			// Recycled on every up, whether or not a fling fired.
			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		
		// 터치 캔슬
		case MotionEvent.ACTION_CANCEL:
			activePointerId = MotionEvent.INVALID_POINTER_ID;

			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;

		// 두 손가락 
		case MotionEvent.ACTION_POINTER_UP:
			final int pointerIndex = MotionEventUtils.getPointerIndex(event.getAction());
			final int pointerId = event.getPointerId(pointerIndex);
			if (pointerId == activePointerId) {
				// This was our active pointer going up. Choose a new
				// active pointer and adjust accordingly.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				activePointerId = event.getPointerId(newPointerIndex);
				lastTouchX = event.getX(newPointerIndex);
				lastTouchY = event.getY(newPointerIndex);
			}
			break;
		}

		// When no pointer is active, pointer id 0 is looked up instead.
		activePointerIndex = event.findPointerIndex(
				activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
		return true;
	}


	
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	public boolean isDragging() {
		return isDragging;
	}


	/**
	 * If reading at the stored index throws, the first pointer's X is used.
	 */
	public final float getActiveX(MotionEvent ev) {
		try {
			return ev.getX(activePointerIndex);
		} catch (Exception e) {
			return ev.getX();
		}
	}

	/**
	 * Same fallback as getActiveX for the Y coordinate.
	 */
	public final float getActiveY(MotionEvent ev) {
		try {
			return ev.getY(activePointerIndex);
		} catch (Exception e) {
			return ev.getY();
		}
	}
}
