// Stand-in for TouchImageView (com.ortiz.touch): own small replacement with the members the app calls.
package com.ortiz.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image fills the view (the centred part shows at first) and can be zoomed
 * (pinch, double tap) and panned.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private final Matrix matrix = new Matrix();
	private float zoom = 1f;
	// the image point (as a fraction of its width and height) at the centre of the view
	private float focusX = 0.5f;
	private float focusY = 0.5f;
	private boolean touchDisabled;
	private float lastX;
	private float lastY;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// At zoom 1 the image covers the view and is cropped; the library's TouchImageView fits
		// the whole image inside the view.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The pinch zooms about the view's centre, not about the fingers as the library
				// does.
				zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
				apply();
				return true;
			}
		});
		// Only double taps are handled here, so a fling does not carry the pan on as it does in
		// the library.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap jumps to 2x without animation; the library animates straight to its
				// maximum zoom, 3x by default.
				zoom = zoom > 1f ? 1f : DOUBLE_TAP_ZOOM;
				apply();
				return true;
			}
		});
		apply();
	}

	public void setTouchDisabled(boolean disabled) {
		touchDisabled = disabled;
	}

	/** Centres the view on this point of the image (fractions of its width and height). */
	public void setScrollPosition(float x, float y) {
		focusX = x;
		focusY = y;
		apply();
	}

	public void resetZoom() {
		zoom = 1f;
		focusX = 0.5f;
		focusY = 0.5f;
		apply();
	}

	/** The part of the image the view shows, in the image's own pixels; null without a bitmap. */
	public Bitmap getZoomedBitmap() {
		Drawable d = getDrawable();
		if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) {
			return null;
		}
		Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		float iw = d.getIntrinsicWidth();
		float ih = d.getIntrinsicHeight();
		float vw = getWidth();
		float vh = getHeight();
		if (vw <= 0 || vh <= 0) {
			vw = vh = Math.min(iw, ih);
		}
		float[] place = place(iw, ih, vw, vh);
		// from drawable units to bitmap pixels
		float px = bitmap.getWidth() / iw;
		float py = bitmap.getHeight() / ih;
		int left = Math.max(0, Math.round(-place[1] / place[0] * px));
		int top = Math.max(0, Math.round(-place[2] / place[0] * py));
		int width = Math.min(bitmap.getWidth() - left, Math.round(vw / place[0] * px));
		int height = Math.min(bitmap.getHeight() - top, Math.round(vh / place[0] * py));
		return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		apply();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		apply();
	}

	/** Scale and offset {s, tx, ty} of the image in a view of this size, with the focus kept inside. */
	private float[] place(float iw, float ih, float vw, float vh) {
		float s = Math.max(vw / iw, vh / ih) * zoom;
		float tx = Math.min(0, Math.max(vw - iw * s, vw / 2 - focusX * iw * s));
		float ty = Math.min(0, Math.max(vh - ih * s, vh / 2 - focusY * ih * s));
		return new float[] { s, tx, ty };
	}

	private void apply() {
		Drawable d = getDrawable();
		// also called from ImageView's constructor, before this class's fields are set
		if (matrix == null || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		float iw = d.getIntrinsicWidth();
		float ih = d.getIntrinsicHeight();
		float[] place = place(iw, ih, getWidth(), getHeight());
		focusX = (getWidth() / 2f - place[1]) / (iw * place[0]);
		focusY = (getHeight() / 2f - place[2]) / (ih * place[0]);
		matrix.setScale(place[0], place[0]);
		matrix.postTranslate(place[1], place[2]);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable d = getDrawable();
		if (touchDisabled || d == null || d.getIntrinsicWidth() <= 0) {
			return super.onTouchEvent(event);
		}
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
			float s = Math.max((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight()) * zoom;
			focusX -= (event.getX() - lastX) / (d.getIntrinsicWidth() * s);
			focusY -= (event.getY() - lastY) / (d.getIntrinsicHeight() * s);
			apply();
		}
		// after a finger is lifted, go on from the one that stays
		int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 && event.getPointerCount() > 1 ? 1 : 0;
		lastX = event.getX(index);
		lastY = event.getY(index);
		return true;
	}
}
