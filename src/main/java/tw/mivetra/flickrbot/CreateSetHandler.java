/*
 * Starts a PhotosetTask on the chosen photos when the new-set dialog is saved, with
 * AddPhotoResultCallback handling the result and MoveProgressHandler handling the progress text.
 */
package tw.mivetra.flickrbot;

import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.task.PhotosetTask;
import tw.mivetra.weaklib.Utils;

class CreateSetHandler implements MetaEditListener {

	final ChooseSetListener parent;

	CreateSetHandler(ChooseSetListener parent) {
		this.parent = parent;
	}

	@Override
	public void onSave(String title, String description) {
		// A blank or whitespace-only title starts nothing and leaves the action mode open.
		if (title.trim().length() == 0) {
			return;
		}

		parent.fragment.showProgressDialog();

		PhotosetTask task;
		List list;

		// The arguments are flattened into one String array: in move mode it is [current set id,
		// title, description, ids...], otherwise [title, description, ids...]. Two ids in move
		// mode give five strings, which matches the size + 3 capacity.
		if (parent.moveMode) {
			task = new PhotosetTask(parent.fragment.getActivity(), 9);
			list = new ArrayList(parent.photoIds.size() + 3);
			list.add(parent.fragment.photoset.id);

		} else {
			task = new PhotosetTask(parent.fragment.getActivity(), 1);
			list = new ArrayList(parent.photoIds.size() + 2);
		}

		task.setResultListener(new AddPhotoResultCallback(this, title));
		task.setProgressListener(new MoveProgressHandler(this));

		list.add(title);
		list.add(description);
		list.addAll(parent.photoIds);

		Utils.executeAsyncTask(task,
				(String[]) list.toArray(new String[list.size()]));

		if (parent.actionMode != null) {
			parent.actionMode.finish();
		}
	}
}
