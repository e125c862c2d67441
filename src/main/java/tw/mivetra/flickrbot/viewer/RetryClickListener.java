/*
 * Retries a failed load when its view is clicked; the debouncing base class drops rapid repeat
 * clicks.
 */
package tw.mivetra.flickrbot.viewer;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class RetryClickListener extends DebouncingOnClickListener {
	final AbsImageViewFrag frag;

	RetryClickListener(AbsImageViewFrag frag) {
		this.frag = frag;
	}

	@Override
	public void doClick(View view) {
		frag.onRetry();
	}
}
