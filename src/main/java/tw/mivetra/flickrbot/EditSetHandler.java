/*
 * Saves edits to a set's title and description from EditMetaDialog by starting a PhotosetTask;
 * EditSetResultCallback applies the new values locally once the task succeeds.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.abs.CollectionsThumbAdapter;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.task.PhotosetTask;
import tw.mivetra.weaklib.Utils;

class EditSetHandler implements MetaEditListener {

	final PhotosetsFrag2 frag;
	final Photoset set;
	final CollectionsThumbAdapter adapter;

	EditSetHandler(PhotosetsFrag2 frag, Photoset set,
			CollectionsThumbAdapter adapter) {
		this.frag = frag;
		this.set = set;
		this.adapter = adapter;
	}

	@Override
	public void onSave(String title, String description) {
		if (title.trim().length() == 0) {
			return;
		}
		// Both values are trimmed before they are compared with the stored ones, so an edit that
		// only adds surrounding spaces sends no request.
		if (title.trim().equals(set.title)
				&& description.trim().equals(set.description)) {
			return;
		}

		frag.showProgressDialog();
		PhotosetTask task = new PhotosetTask(frag.getActivity(), 5);
		task.setResultListener(new EditSetResultCallback(this, title,
				description));
		// The task receives the set id, title and description in that order, untrimmed.
		Utils.executeAsyncTask(task, set.id, title, description);
	}
}
