/*
 * Lays children out left to right and starts a new row when the next child plus a 10-pixel gap
 * would reach the width. onMeasure measures each visible child and keeps the largest child height
 * plus a 10-pixel margin in rowHeight. onLayout uses that value to step down each row, so it
 * depends on a measure pass having run first. Children that are GONE take no space in either pass.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FlowLayout extends LinearLayout {
	private int rowHeight;

	public FlowLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int wFlowLayout = r - l;
		final int childCNT = getChildCount();

		int xPos = getPaddingLeft();
		int yPos = getPaddingTop();
		int wChild = 0;
		int hChild = 0;

		final int wMargin = 10;

		for (int i = 0; i < childCNT; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;

			// Two pixels are added to each width, matching onMeasure so both passes wrap at the
			// same children.
			wChild = child.getMeasuredWidth() + 2;
			hChild = child.getMeasuredHeight();

			// Example: width 300, xPos 200, a child measured at 95: 200 + 97 + 10 = 307, which is
			// at least 300, so the child starts a new row.
			if ((xPos + wChild + wMargin) >= wFlowLayout) {
				xPos = getPaddingLeft();
				yPos += rowHeight;
			}
			child.layout(xPos, yPos, xPos + wChild, yPos + hChild);

			xPos += wChild + wMargin;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit there is nowhere to wrap, so measuring falls back to LinearLayout.
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int modeWidth = MeasureSpec.getSize(widthMeasureSpec)
				- getPaddingLeft() - getPaddingRight();
		int modeHeight = MeasureSpec.getSize(heightMeasureSpec)
				- getPaddingTop() - getPaddingBottom();
		final int wFlowLayout = modeWidth;
		final int hFlowlayout = modeHeight;

		final int childCNT = getChildCount();

		int xPos = getPaddingLeft();
		int yPos = getPaddingTop();
		int hMax = 0;
		int wChild = 0;
		int hChild = 0;

		final int wMargin = 10;
		final int hMargin = 10;

		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		// Children are limited to the available height only when this view is itself AT_MOST;
		// otherwise their height is unbounded.
		int childHeightSpec = hMode == MeasureSpec.AT_MOST ? MeasureSpec
				.makeMeasureSpec(modeHeight, MeasureSpec.AT_MOST)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		for (int i = 0; i < childCNT; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;
			child.measure(
					MeasureSpec.makeMeasureSpec(modeWidth,
							MeasureSpec.AT_MOST), childHeightSpec);
			wChild = child.getMeasuredWidth() + 2;

			hChild = child.getMeasuredHeight() + hMargin;
			// hMax is never reset between rows, so every row advances by the tallest child seen so
			// far.
			hMax = Math.max(hMax, hChild);

			if ((xPos + wChild + wMargin) >= wFlowLayout) {
				xPos = getPaddingLeft();
				yPos += hMax;
			}

			xPos += wChild + wMargin;
		}
		// Stored for onLayout, which reads it as the height of every row.
		rowHeight = hMax;

		hMode = MeasureSpec.getMode(heightMeasureSpec);
		switch (hMode) {
		case MeasureSpec.AT_MOST:
			// AT_MOST uses the content height, clamped to the available height. EXACTLY keeps the
			// given size minus padding.
			modeHeight = yPos + hMax;
			if (modeHeight >= hFlowlayout)
				modeHeight = hFlowlayout;
			break;
		case MeasureSpec.UNSPECIFIED:
			modeHeight = yPos + hMax;
			break;
		}

		// The measured width is always the given size minus horizontal padding, not the width of
		// the content.
		setMeasuredDimension(modeWidth, modeHeight);
	}

}
