package app.gesture2;

import android.widget.ImageView;

/**
 * Interface definition for a callback to be invoked when a single tap lands
 * outside the displayed photo.
 *
 */
public interface OnOutsidePhotoTapListener {
	/**
	 * A callback to receive a tap outside the displayed photo.
	 * 
	 * @param view - View the user tapped.
	 */
	void onOutsidePhotoTap(ImageView view);
}
