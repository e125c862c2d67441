/*
 * Forwards a debounced click on a view to the upload details fragment's onSafetyClick.
 */
package tw.mivetra.flickrbot;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SafetyClickListener2 extends DebouncingOnClickListener {
	final UploadDetailsFrag frag;

	SafetyClickListener2(UploadDetailsFrag frag) {
		this.frag = frag;
	}

	@Override
	public void doClick(View view) {
		frag.onSafetyClick();
	}

}
