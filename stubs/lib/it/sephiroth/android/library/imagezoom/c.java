// Stand-in for the obfuscated imagezoom interface it.sephiroth.android.library.imagezoom.c, told of
// taps and scaling on an ImageViewTouch (not in the served imagezoom 1.0.5, which has only
// ImageViewTouch.OnImageViewTouchSingleTapListener / OnImageViewTouchDoubleTapListener).
package it.sephiroth.android.library.imagezoom;

import android.view.MotionEvent;

public interface c {

	/** Pinch scaling starts (true) or ends (false). */
	void a(boolean scaling);

	/** First look at a single tap; true if it was used, and then b is not called. */
	boolean a(MotionEvent e);

	/** A single tap that a(MotionEvent) did not use; true if used. */
	boolean b(MotionEvent e);

	/** A double tap; true if used, and then the view does not zoom. */
	boolean c(MotionEvent e);
}
