/*
 * Forwards a debounced click to the edit fragment's privacy method, so rapid repeated taps trigger
 * it once.
 */
package tw.mivetra.flickrbot;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class PrivacyClickListener extends DebouncingOnClickListener {
	final PhotoEditFrag fragment;

	PrivacyClickListener(PhotoEditFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void doClick(View view) {
		fragment.privacy();
	}
}
