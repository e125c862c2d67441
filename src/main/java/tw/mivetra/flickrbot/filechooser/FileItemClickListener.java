/*
 * Moves the file chooser into the tapped directory. Row 0 goes to the parent folder; other rows
 * hold absolute paths. A new listing starts only when none is running.
 */
package tw.mivetra.flickrbot.filechooser;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import tw.mivetra.weaklib.Utils;

class FileItemClickListener implements AdapterView.OnItemClickListener {

	final FileChooserDialog dialog;

	FileItemClickListener(FileChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long itemId) {


		String curpath = dialog.pathLabel.getText().toString();
		String path = null;

		// Row 0 is the ".." entry that updateList always puts first. At the filesystem root
		// getParent returns null, so the tap does nothing.
		if (position == 0) {
			File f = new File(curpath);
			if (f.getParent() == null) {
				return;
			}
			path = f.getParent();
		} else {
			path = dialog.adapter.getItem(position);
		}

		// While a listing is still running, the tap is dropped, so the label and the list never
		// point at different folders.
		if (dialog.listTask == null) {
			dialog.pathLabel.setText(path);
			dialog.listTask = new ListDirectoriesTask(dialog);
			Utils.executeAsyncTask(dialog.listTask

					, path);

		}


	}

}
