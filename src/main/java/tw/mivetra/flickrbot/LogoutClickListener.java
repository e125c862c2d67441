/*
 * Runs the logout dialog's completion callback when the positive button is pressed, and does
 * nothing if no callback was set.
 */
package tw.mivetra.flickrbot;

import android.content.DialogInterface;

class LogoutClickListener implements DialogInterface.OnClickListener {

	final LogoutDialogFragment dialog;

	LogoutClickListener(LogoutDialogFragment logoutDialogFragment) {
		dialog = logoutDialogFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.dialog.callback != null) this.dialog.callback.onComplete();

	}

}
