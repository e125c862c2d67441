/*
 * Forwards a debounced click to the edit fragment's whoCanComment method, so rapid repeated taps
 * trigger it once.
 */
package tw.mivetra.flickrbot;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class CommentPermissionClickListener extends DebouncingOnClickListener {
	final PhotoEditFrag fragment;

	CommentPermissionClickListener(PhotoEditFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void doClick(View view) {
		fragment.whoCanComment();
	}
}
