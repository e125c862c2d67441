/*
 * Forwards a debounced click on a view to the upload details fragment's onPrivacyClick.
 */
package tw.mivetra.flickrbot;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class PrivacyClickListener2 extends DebouncingOnClickListener {
	final UploadDetailsFrag frag;

	PrivacyClickListener2(UploadDetailsFrag frag) {
		this.frag = frag;
	}

	@Override
	public void doClick(View view) {
		frag.onPrivacyClick();
	}

}
