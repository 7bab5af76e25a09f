/*
 * Handles tap gestures for the zoomable image. A double tap steps the zoom through medium, maximum
 * and back to minimum around the tap point. A confirmed single tap goes to the click and view-tap
 * listeners, then to either the photo-tap or the outside-photo listener, depending on whether it
 * lands inside the displayed rectangle.
 */
package app.gesture2;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
	public final ImageZoomAttacher owner;
	public DoubleTapListener(ImageZoomAttacher owner) {
		this.owner = owner;
	}
	 @Override
     public boolean onDoubleTap(MotionEvent ev) {
         try {
             float scale = owner.getScale();
             float x = ev.getX();
             float y = ev.getY();

             // With minimum 1, medium 1.75 and maximum 3: a scale of 1.0 goes to 1.75, 1.75 goes
             // to 3, and 3 goes back to 1.
             if (scale < owner.getMediumScale()) {
                 owner.setScale(owner.getMediumScale(), x, y, true);
             } else if (scale >= owner.getMediumScale() && scale < owner.getMaximumScale()) {
                 owner.setScale(owner.getMaximumScale(), x, y, true);
             } else {
                 owner.setScale(owner.getMinimumScale(), x, y, true);
             }
         } catch (ArrayIndexOutOfBoundsException e) {
             // Can sometimes happen when getX() and getY() is called
         }

         // The double tap is consumed even when the exception above was swallowed.
         return true;
     }

     @Override
     public boolean onDoubleTapEvent(MotionEvent e) { 
         // Wait for the confirmed onDoubleTap() instead
         return false;
     }

     @Override
     public boolean onSingleTapConfirmed(MotionEvent e) {
         // The click and view-tap listeners fire on every confirmed single tap, before and
         // regardless of the photo-bounds check.
         if (ImageZoomAttacher.getClickListener(owner) != null) {
             ImageZoomAttacher.getClickListener(owner).onClick(ImageZoomAttacher.getImageView(owner));
         }

         final RectF displayRect = owner.getDisplayRect();
         final float x = e.getX(), y = e.getY();

         if (ImageZoomAttacher.getViewTapListener(owner) != null) {
             ImageZoomAttacher.getViewTapListener(owner).onViewTap(ImageZoomAttacher.getImageView(owner), x, y);
         }

         if (null != displayRect) {
             // Check to see if the user tapped on the photo
             if (displayRect.contains(x, y)) {

                 // Tap position as a fraction of the displayed photo: left 100, width 400 and x
                 // 300 gives 0.5.
                 float xResult = (x - displayRect.left)
                         / displayRect.width();
                 float yResult = (y - displayRect.top)
                         / displayRect.height();

                 if (null != ImageZoomAttacher.getPhotoTapListener(owner)) {
                     ImageZoomAttacher.getPhotoTapListener(owner).onPhotoTap(ImageZoomAttacher.getImageView(owner), xResult, yResult);
                 }
                 return true;
             } else {
                 if (null != ImageZoomAttacher.getOutsidePhotoTapListener(owner)) {
                     ImageZoomAttacher.getOutsidePhotoTapListener(owner).onOutsidePhotoTap(ImageZoomAttacher.getImageView(owner));
                 }
             }
         }
         // False when the tap fell outside the photo or no display rectangle exists.
         return false;
     }
}
