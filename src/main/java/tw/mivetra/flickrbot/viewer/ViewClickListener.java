/*
 * Reloads the fragment's image whenever its view is clicked.
 */
package tw.mivetra.flickrbot.viewer;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
	final AbsImageViewFrag frag;

	ViewClickListener(AbsImageViewFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onClick(View v) {
		frag.reload();
	}
}
