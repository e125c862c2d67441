/*
 * Lists the visible subdirectories of a path on a background thread and fills the chooser's
 * adapter on the main thread. The results are sorted by name and given as absolute paths, with a
 * ".." entry first. It also clears the dialog's listTask marker, which lets the next tap start a
 * listing.
 */
package tw.mivetra.flickrbot.filechooser;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ListDirectoriesTask extends AsyncTask<String, Void, List<String>> {

	final FileChooserDialog dialog;

	ListDirectoriesTask(FileChooserDialog fc) {
		dialog = fc;
	}

	protected List<String> listDirectory(String... params) {

		String path = params[0];
		List<String> dirList = new ArrayList<String>();

		// A null path lists the root, matching the "/" label the dialog shows.
		if (path == null) {
			path = "/";
		}

		File startDir = new File(path);
		FileFilter filter = new DirectoryFilter();
		File[] files = startDir.listFiles(filter);

		// listFiles returns null when the path is not a readable directory, and that case gives an
		// empty list, so the chooser then shows only "..".
		if (files != null && files.length > 0) {
			Arrays.sort(files, new FileNameComparator(false));
			for (File f : files) {
				dirList.add(f.getAbsolutePath());
			}
		}

		return dirList;

	}

	protected void updateList(List<String> dirs) {

		// Clearing the marker first lets FileItemClickListener start the next listing. The adapter
		// check covers a dialog whose views were never created.
		dialog.listTask = null;
		if (dialog.adapter != null) {
			dialog.adapter.clear();
			dialog.adapter.add("..");
			dialog.adapter.addAll(dirs);
		}

	}

	@Override
	protected List<String> doInBackground(String... params) {
		return listDirectory(params);
	}

	@Override
	protected void onPostExecute(List<String> dirs) {
		updateList(dirs);
	}

}
