/*
 * Single-method callback that is handed a new rectangle.
 */
package app.gesture2;

import android.graphics.RectF;

public interface RectListener {

    void onRectChanged(final RectF newRect);

}
