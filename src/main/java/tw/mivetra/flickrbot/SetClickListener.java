/*
 * Forwards a debounced click on a view to the upload details fragment's onSetClick.
 */
package tw.mivetra.flickrbot;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SetClickListener extends DebouncingOnClickListener {
	final UploadDetailsFrag frag;

	SetClickListener(UploadDetailsFrag frag) {
		this.frag = frag;
	}

	@Override
	public void doClick(View view) {
		frag.onSetClick();
	}

}
