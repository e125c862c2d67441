/*
 * Forwards a debounced click to the edit fragment's whoCanEdit method, so rapid repeated taps
 * trigger it once.
 */
package tw.mivetra.flickrbot;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class EditPermissionClickListener extends DebouncingOnClickListener {
	final PhotoEditFrag fragment;

	EditPermissionClickListener(PhotoEditFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void doClick(View view) {
		fragment.whoCanEdit();
	}
}
