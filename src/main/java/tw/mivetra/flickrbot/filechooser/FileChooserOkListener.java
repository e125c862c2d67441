/*
 * Sends the directory shown in the dialog's label to the path listener when the positive button is
 * pressed. Nothing happens if no listener was set.
 */
package tw.mivetra.flickrbot.filechooser;

import android.content.DialogInterface;

class FileChooserOkListener implements DialogInterface.OnClickListener {

	final FileChooserDialog dialog;

	FileChooserOkListener(FileChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface di, int button) {

		// The label holds the last directory tapped, and it is updated before that directory's
		// listing finishes.
		String path = dialog.pathLabel.getText().toString();
		if (dialog.listener != null) {
			dialog.listener.onPathSelected(path);
		}

	}

}
