/*
 * Stand-in for com.github.chrisbanes.photoview.PhotoView (no registry serves it here).
 * A small replacement written from the app's callers (GalleryActivity): an ImageView whose picture
 * zooms (pinch, double tap) and pans (drag, fling). The gestures are done by the app's own
 * app.gesture2.ImageZoomAttacher; a click on the view reaches its OnClickListener as a single tap.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.gesture2.ImageZoomAttacher;

public class PhotoView extends ImageView {

    private ImageZoomAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new ImageZoomAttacher(this);
        attacher.update();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set a drawable before the attacher exists.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        attacher.setOnClickListener(listener);
    }
}
