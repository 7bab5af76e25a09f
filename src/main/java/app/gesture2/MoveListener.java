/*
 * Told each drag's translation before DefaultGestureListener applies it to the matrix.
 */
package app.gesture2;

public interface MoveListener {

    void onMove(final float dx, final float dy);

}
