/*
 * Positive-button listener for removing the selected photos: shows the progress dialog and runs a
 * PhotosetTask with the set id followed by the photo ids, so set S with a and b gives [S, a, b].
 */
package tw.mivetra.flickrbot;

import android.view.ActionMode;

import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.task.PhotosetTask;
import tw.mivetra.weaklib.Utils;

class RemovePhotosConfirm implements CompletionListener {
	final PhotosetFragment fragment;
	/**
	 * Shared with RemovePhotosCallback, which removes these ids from the adapter, uses their count
	 * in its toast and finishes mode.
	 */
	final List photoIds;
	final ActionMode mode;

	RemovePhotosConfirm(PhotosetFragment f, List ids, ActionMode m) {
		fragment = f;
		photoIds = ids;
		mode = m;
	}

	@Override
	public void onComplete() {

		fragment.showProgressDialog();
		PhotosetTask task = new PhotosetTask(fragment.getActivity(), 3);
		task.setResultListener(new RemovePhotosCallback(this));
		task.setProgressListener(new RemovePhotosProgressCallback(this));

		List l = new ArrayList(photoIds.size() + 1);
		l.add(fragment.photoset.id);
		l.addAll(photoIds);

		Utils.executeAsyncTask(task, l.toArray(new String[l.size()]));

	}
}
