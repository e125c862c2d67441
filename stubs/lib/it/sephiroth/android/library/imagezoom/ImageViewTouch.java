// Stand-in for the zoomable image view it.sephiroth.android.library.imagezoom.ImageViewTouch as the
// app calls it. The served imagezoom 1.0.5 has a class of this name but lacks most members the app
// calls (setTapListener, b, a(int,int), setPreviewImage, setImage, setOneHandScaleEnabled,
// setDefaultMaxZoom, setDoubleTapScaleEnabled), so this replaces it; the AAR is then not used.
// An ImageView that fits its bitmap, zooms by pinch and double tap, pans when zoomed, and reports
// taps to a c listener.
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ImageViewTouch extends ImageView {

	private final Matrix base = new Matrix(); // fits the bitmap into the view
	private final Matrix user = new Matrix(); // the user's zoom and pan on top
	private final Matrix shown = new Matrix();
	private final float[] values = new float[9];
	private final GestureDetector gestures;
	private final ScaleGestureDetector scaler;

	private c tapListener;
	private float maxZoom = 3f;
	private boolean scaleEnabled = true;
	private boolean doubleTapScaleEnabled = true;

	public ImageViewTouch(Context context) {
		this(context, null);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
		gestures = new GestureDetector(context, new Gestures());
		scaler = new ScaleGestureDetector(context, new Scales());
		fit();
	}

	public void setTapListener(c listener) {
		tapListener = listener;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	/** Zooming by double tap and drag with one finger. */
	public void setOneHandScaleEnabled(boolean enabled) {
		scaler.setQuickScaleEnabled(enabled);
	}

	public void setDoubleTapScaleEnabled(boolean enabled) {
		doubleTapScaleEnabled = enabled;
	}

	/** The largest zoom, as a multiple of the fitted size. */
	public void setDefaultMaxZoom(float zoom) {
		maxZoom = Math.max(1f, zoom);
	}

	/** Shows the bitmap; reset puts the zoom back to the fitted size. */
	public void b(Bitmap bitmap, boolean reset) {
		setImage(bitmap, reset);
	}

	/** Same as b(Bitmap, boolean). */
	public void setImage(Bitmap bitmap, boolean reset) {
		if (reset) {
			user.reset();
		}
		setImageBitmap(bitmap);
	}

	/** Same as b(Bitmap, boolean), for a small bitmap shown until the full one comes. */
	public void setPreviewImage(Bitmap bitmap, boolean reset) {
		setImage(bitmap, reset);
	}

	/**
	 * Whether the zoomed image can still pan for a horizontal finger move of dx, so that a
	 * ViewPager holding this view leaves the move to it. x is where the finger is.
	 */
	public boolean a(int dx, int x) {
		RectF r = shownRect();
		if (r == null || getScale() <= 1f) {
			return false;
		}
		if (dx > 0) {
			return r.left < -0.5f;
		}
		if (dx < 0) {
			return r.right > getWidth() + 0.5f;
		}
		return false;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scaleEnabled) {
			scaler.onTouchEvent(ev);
		}
		if (!scaler.isInProgress()) {
			gestures.onTouchEvent(ev);
		}
		return true;
	}

	// Works out the fitting matrix for the current bitmap and view size, then shows it.
	private void fit() {
		if (base == null) {
			return; // called by ImageView's constructor, before this class is set up
		}
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		base.reset();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float dw = d.getIntrinsicWidth();
			float dh = d.getIntrinsicHeight();
			float s = Math.min(vw / dw, vh / dh);
			base.setScale(s, s);
			base.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
		}
		keepInside();
	}

	private float getScale() {
		user.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private RectF shownRect() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		shown.set(base);
		shown.postConcat(user);
		shown.mapRect(r);
		return r;
	}

	// Centres an image smaller than the view and closes gaps at the edges of a larger one, then
	// shows the result.
	private void keepInside() {
		RectF r = shownRect();
		if (r != null) {
			float dx = edgeShift(r.left, r.right, getWidth());
			float dy = edgeShift(r.top, r.bottom, getHeight());
			user.postTranslate(dx, dy);
		}
		shown.set(base);
		shown.postConcat(user);
		setImageMatrix(shown);
	}

	private static float edgeShift(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0f;
	}

	private void zoomBy(float factor, float x, float y) {
		float scale = getScale();
		float next = Math.max(1f, Math.min(maxZoom, scale * factor));
		user.postScale(next / scale, next / scale, x, y);
		keepInside();
	}

	/**
	 * There is no onFling here, so panning stops when the finger lifts, while imagezoom's view
	 * keeps scrolling after a fling.
	 */
	private class Gestures extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (tapListener != null && !tapListener.a(e)) {
				tapListener.b(e);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (tapListener != null && tapListener.c(e)) {
				return true;
			}
			if (scaleEnabled && doubleTapScaleEnabled) {
				if (getScale() > 1.01f) {
					user.reset();
					keepInside();
				} else {
					// The zoom changes at once here; imagezoom's view animates a double-tap zoom
					// and steps up toward the largest zoom before it goes back to the fitted size.
					zoomBy(Math.min(2.5f, maxZoom), e.getX(), e.getY());
				}
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
			if (getScale() > 1f) {
				user.postTranslate(-dx, -dy);
				keepInside();
			}
			return true;
		}
	}

	private class Scales extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			if (!scaleEnabled) {
				return false;
			}
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (tapListener != null) {
				tapListener.a(true);
			}
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			if (tapListener != null) {
				tapListener.a(false);
			}
		}
	}
}
