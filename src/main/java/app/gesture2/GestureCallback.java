/*
 * Receives drag deltas, fling velocities and pinch factors from TouchGestureDetector.
 */
package app.gesture2;

public interface GestureCallback {

	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);

}
