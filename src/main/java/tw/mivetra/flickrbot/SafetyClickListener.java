/*
 * Forwards a debounced click to the edit fragment's safetyLevel method, so rapid repeated taps
 * trigger it once.
 */
package tw.mivetra.flickrbot;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SafetyClickListener extends DebouncingOnClickListener {
	final PhotoEditFrag fragment;

	SafetyClickListener(PhotoEditFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void doClick(View view) {
		fragment.safetyLevel();
	}
}
