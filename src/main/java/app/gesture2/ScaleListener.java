/*
 * Told of each pinch step that passes the scale limits, before the matrix scales.
 */
package app.gesture2;

public interface ScaleListener {

    void onScale(float scaleFactor, float focusX, float focusY);

}
