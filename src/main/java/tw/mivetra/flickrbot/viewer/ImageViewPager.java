/*
 * Pager that can be switched between scrolling and ignoring touches, and that asks image zoom
 * views whether they can scroll before it changes page.
 */
package tw.mivetra.flickrbot.viewer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ImageViewPager extends ViewPager {

    /**
     * Starts false, so the pager ignores swipes until setScrollEnabled(true) is called, as the
     * viewer activity does in onPostCreate.
     */
    private boolean scrollEnabled = false;

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.view.ViewPager#canScroll(android.view.View, boolean,
     * int, int, int)
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx,
                        int x, int y) {
        // For an ImageViewTouch child the answer comes from its a(dx, x) alone. Other views fall
        // back to the default check.
        if (v instanceof ImageViewTouch) {
            return ((ImageViewTouch) v).a(dx, x);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.view.ViewPager#onInterceptTouchEvent(android.view.
     * MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, super is never called, so touches pass to the children and the pager
        // cannot start a drag.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.view.ViewPager#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, the pager consumes no touches and returns false.
        return scrollEnabled && super.onTouchEvent(event);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }
}
