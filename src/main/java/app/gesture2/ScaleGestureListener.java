package app.gesture2;

import android.view.ScaleGestureDetector;

/**
 * Hands each pinch step of the scale detector on to the detector's GestureCallback.
 */
public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
	public final TouchGestureDetector detector;

	public ScaleGestureListener(TouchGestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean onScale(ScaleGestureDetector scaleDetector) {
		TouchGestureDetector.getListener(detector).onScale(scaleDetector.getScaleFactor(),
				scaleDetector.getFocusX(), scaleDetector.getFocusY());
		// The factor is taken as used, so the next one is relative to this step.
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector scaleDetector) {
	}
}
