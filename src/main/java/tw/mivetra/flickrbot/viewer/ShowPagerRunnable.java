/*
 * Makes the activity's view pager visible when the posted runnable runs.
 */
package tw.mivetra.flickrbot.viewer;

import android.view.View;

class ShowPagerRunnable implements Runnable {
	final AbsImageViewActivity activity;

	ShowPagerRunnable(AbsImageViewActivity a) {
		this.activity = a;
	}

	@Override
	public void run() {
		activity.mViewPager.setVisibility(View.VISIBLE);
	}
}
