package app.gesture2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * Lets the picture of an ImageView zoom (pinch, double tap) and pan (drag, fling). The base matrix
 * fits the picture into the view; the user's zoom and pan are kept in the support matrix.
 */
public class ImageZoomAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	/** Flings reach the fling listener only up to this zoom. */
	public static final float FLING_SCALE_LIMIT = 1.0f;
	/** Flings made with more fingers than this do not reach the fling listener. */
	public static final int MAX_FLING_POINTERS = 1;

	/** Horizontal scroll edge reached: none, left, right, both (picture not wider than the view). */
	public static final int EDGE_NONE = -1;
	public static final int EDGE_LEFT = 0;
	public static final int EDGE_RIGHT = 1;
	public static final int EDGE_BOTH = 2;

	public final ImageView imageView;
	public final TouchGestureDetector scaleDragDetector;
	public final GestureDetector gestureDetector;

	public final Matrix baseMatrix = new Matrix();
	public final Matrix suppMatrix = new Matrix();
	public final Matrix drawMatrix = new Matrix();
	public final RectF displayRect = new RectF();
	public final float[] matrixValues = new float[9];

	public float minimumScale = 1.0f;
	public float mediumScale = 1.75f;
	public float maximumScale = 3.0f;

	public boolean allowParentInterceptOnEdge = true;
	public boolean blockParentIntercept = false;
	public int scrollEdge = EDGE_BOTH;

	public View.OnClickListener clickListener;
	public View.OnLongClickListener longClickListener;
	public OnViewTapListener viewTapListener;
	public OnPhotoTapListener photoTapListener;
	public OnOutsidePhotoTapListener outsidePhotoTapListener;
	public MoveListener moveListener;
	public ScaleListener scaleListener;
	public FlingListener flingListener;

	public FlingRunnable flingRunnable;

	public ImageZoomAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);

		Context context = imageView.getContext();
		scaleDragDetector = new TouchGestureDetector(context, new DefaultGestureListener(this));
		gestureDetector = new GestureDetector(context, new SimpleGestureListener(this));
		gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
	}

	/**
	 * The view consumes every touch, so a click reaches the listener through a confirmed single tap.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Fits the picture into the view again (new picture or new view size) and drops zoom and pan.
	 */
	public void update() {
		Drawable drawable = imageView.getDrawable();
		int viewWidth = getImageViewWidth(this, imageView);
		int viewHeight = getImageViewHeight(this, imageView);
		baseMatrix.reset();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
				&& viewWidth > 0 && viewHeight > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		cancelFling();
		suppMatrix.reset();
		checkAndDisplayMatrix(this);
	}

	public float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	public float getMinimumScale() {
		return minimumScale;
	}

	public float getMediumScale() {
		return mediumScale;
	}

	public float getMaximumScale() {
		return maximumScale;
	}

	/**
	 * Zooms to scale around the focal point, over 200 ms when animate is true.
	 */
	public void setScale(float scale, final float focalX, final float focalY, boolean animate) {
		if (animate) {
			ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale).setDuration(200);
			animator.addUpdateListener(animation -> zoomTo((float) animation.getAnimatedValue(), focalX, focalY));
			animator.start();
		} else {
			zoomTo(scale, focalX, focalY);
		}
	}

	public final void zoomTo(float scale, float focalX, float focalY) {
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, focalX, focalY);
		checkAndDisplayMatrix(this);
	}

	/**
	 * The picture's rectangle in view coordinates, or null without a picture.
	 */
	public RectF getDisplayRect() {
		checkMatrixBounds();
		return getDisplayRect(getDrawMatrix());
	}

	public final RectF getDisplayRect(Matrix matrix) {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(displayRect);
		return displayRect;
	}

	public final Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	/**
	 * Keeps the picture in the view: a side smaller than the view is centred, a larger side leaves
	 * no gap at its edges. Records which horizontal edge the picture has reached.
	 */
	public final boolean checkMatrixBounds() {
		RectF rect = getDisplayRect(getDrawMatrix());
		if (rect == null) {
			return false;
		}
		int viewWidth = getImageViewWidth(this, imageView);
		int viewHeight = getImageViewHeight(this, imageView);

		float deltaX = 0, deltaY = 0;
		if (rect.height() <= viewHeight) {
			deltaY = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}

		if (rect.width() <= viewWidth) {
			deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			scrollEdge = EDGE_BOTH;
		} else if (rect.left >= 0) {
			deltaX = -rect.left;
			scrollEdge = EDGE_LEFT;
		} else if (rect.right <= viewWidth) {
			deltaX = viewWidth - rect.right;
			scrollEdge = EDGE_RIGHT;
		} else {
			scrollEdge = EDGE_NONE;
		}
		suppMatrix.postTranslate(deltaX, deltaY);
		return true;
	}

	/**
	 * Applies the bounds check and shows the resulting matrix.
	 */
	public static void checkAndDisplayMatrix(ImageZoomAttacher attacher) {
		if (attacher.checkMatrixBounds()) {
			attacher.imageView.setImageMatrix(attacher.getDrawMatrix());
		}
	}

	public final void cancelFling() {
		if (flingRunnable != null) {
			flingRunnable.cancelFling();
			flingRunnable = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (imageView.getDrawable() == null) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The parent (e.g. a ViewPager) gets the gesture back only at an edge, see onDrag.
				ViewParent parent = v.getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				cancelFling();
				blockParentIntercept = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A pinch that ended below the minimum zoom springs back.
				if (getScale() < minimumScale) {
					RectF rect = getDisplayRect();
					if (rect != null) {
						setScale(minimumScale, rect.centerX(), rect.centerY(), true);
					}
				}
				break;
		}
		scaleDragDetector.onTouch(event);
		// Once this gesture has pinched, the parent may not take it over.
		if (scaleDragDetector.isScaling()) {
			blockParentIntercept = true;
		}
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	/**
	 * Moves the picture on after a fling until the scroller stops; positions are the view's
	 * scroll offsets over the picture.
	 */
	public class FlingRunnable implements Runnable {
		public final OverScroller scroller;
		public int currentX, currentY;

		public FlingRunnable(Context context) {
			scroller = new OverScroller(context);
		}

		public void cancelFling() {
			scroller.forceFinished(true);
		}

		public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return;
			}
			int startX = Math.round(-rect.left);
			int startY = Math.round(-rect.top);
			int minX = startX, maxX = startX, minY = startY, maxY = startY;
			if (viewWidth < rect.width()) {
				minX = 0;
				maxX = Math.round(rect.width() - viewWidth);
			}
			if (viewHeight < rect.height()) {
				minY = 0;
				maxY = Math.round(rect.height() - viewHeight);
			}
			currentX = startX;
			currentY = startY;
			if (minX != maxX || minY != maxY) {
				scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
			}
		}

		@Override
		public void run() {
			if (scroller.isFinished()) {
				return;
			}
			if (scroller.computeScrollOffset()) {
				int newX = scroller.getCurrX();
				int newY = scroller.getCurrY();
				suppMatrix.postTranslate(currentX - newX, currentY - newY);
				checkAndDisplayMatrix(ImageZoomAttacher.this);
				currentX = newX;
				currentY = newY;
				imageView.postOnAnimation(this);
			}
		}
	}

	// Accessors for the gesture listeners of this package

	public static float getFlingScaleLimit() {
		return FLING_SCALE_LIMIT;
	}

	public static int getMaxFlingPointers() {
		return MAX_FLING_POINTERS;
	}

	public static ImageView getImageView(ImageZoomAttacher attacher) {
		return attacher.imageView;
	}

	public static int getImageViewWidth(ImageZoomAttacher attacher, ImageView imageView) {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	public static int getImageViewHeight(ImageZoomAttacher attacher, ImageView imageView) {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	public static TouchGestureDetector getScaleDragDetector(ImageZoomAttacher attacher) {
		return attacher.scaleDragDetector;
	}

	public static Matrix getSuppMatrix(ImageZoomAttacher attacher) {
		return attacher.suppMatrix;
	}

	public static boolean isAllowParentInterceptOnEdge(ImageZoomAttacher attacher) {
		return attacher.allowParentInterceptOnEdge;
	}

	public static boolean isBlockParentIntercept(ImageZoomAttacher attacher) {
		return attacher.blockParentIntercept;
	}

	public static int getScrollEdge(ImageZoomAttacher attacher) {
		return attacher.scrollEdge;
	}

	public static float maxScaleOf(ImageZoomAttacher attacher) {
		return attacher.maximumScale;
	}

	public static float minScaleOf(ImageZoomAttacher attacher) {
		return attacher.minimumScale;
	}

	public static FlingRunnable getFlingRunnable(ImageZoomAttacher attacher) {
		return attacher.flingRunnable;
	}

	public static void setFlingRunnable(ImageZoomAttacher attacher, FlingRunnable flingRunnable) {
		attacher.flingRunnable = flingRunnable;
	}

	public static View.OnClickListener getClickListener(ImageZoomAttacher attacher) {
		return attacher.clickListener;
	}

	public static View.OnLongClickListener getLongClickListener(ImageZoomAttacher attacher) {
		return attacher.longClickListener;
	}

	public static OnViewTapListener getViewTapListener(ImageZoomAttacher attacher) {
		return attacher.viewTapListener;
	}

	public static OnPhotoTapListener getPhotoTapListener(ImageZoomAttacher attacher) {
		return attacher.photoTapListener;
	}

	public static OnOutsidePhotoTapListener getOutsidePhotoTapListener(ImageZoomAttacher attacher) {
		return attacher.outsidePhotoTapListener;
	}

	public static MoveListener getMoveListener(ImageZoomAttacher attacher) {
		return attacher.moveListener;
	}

	public static ScaleListener getScaleListener(ImageZoomAttacher attacher) {
		return attacher.scaleListener;
	}

	public static FlingListener getFlingListener(ImageZoomAttacher attacher) {
		return attacher.flingListener;
	}
}
