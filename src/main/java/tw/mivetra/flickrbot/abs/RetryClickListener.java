/*
 * Calls the grid fragment's onFailRetry on click, with rapid repeat clicks filtered by the
 * debouncing base class.
 */
package tw.mivetra.flickrbot.abs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class RetryClickListener extends DebouncingOnClickListener {
	final AbsMyGridViewFrag gridFrag;

	RetryClickListener(AbsMyGridViewFrag gridFrag) {
		this.gridFrag = gridFrag;
	}

	@Override
	public void doClick(View v) {
		gridFrag.onFailRetry();
	}
}
