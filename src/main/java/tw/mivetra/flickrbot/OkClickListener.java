/*
 * When OK is pressed, passes the seek bar progress plus 100 to the dialog's listener, so progress
 * 0 to 400 becomes 100 to 500 photos per page. Without a listener, nothing happens.
 */
package tw.mivetra.flickrbot;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {
	final PhotosPerPageDialog dialog;
	
	OkClickListener(PhotosPerPageDialog d) {
		dialog = d;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		int photosPerPage = dialog.seekBar.getProgress() + 100;
		if (dialog.listener != null) {
			dialog.listener.onPerPageSelected(photosPerPage);
		}
	}
}
