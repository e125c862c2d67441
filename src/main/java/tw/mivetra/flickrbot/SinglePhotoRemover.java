/*
 * Positive-button listener for removing one photo picked from the context menu: shows the progress
 * dialog and runs a PhotosetTask with [set id, photo id], whose result goes to
 * SinglePhotoRemoveCallback.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.abs.PhotoThumbAdapter;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.PhotosetTask;
import tw.mivetra.weaklib.Utils;

class SinglePhotoRemover implements CompletionListener {
	final PhotosetFragment fragment;
	/**
	 * Kept so the callback removes the photo from the same adapter it was picked from.
	 */
	final PhotoThumbAdapter adapter;
	final Photo photo;

	SinglePhotoRemover(PhotosetFragment f, PhotoThumbAdapter a, Photo p) {
		fragment = f;
		adapter = a;
		photo = p;
	}

	@Override
	public void onComplete() {

		fragment.showProgressDialog();
		PhotosetTask task = new PhotosetTask(fragment.getActivity(), 3);
		task.setResultListener(new SinglePhotoRemoveCallback(this));
		Utils.executeAsyncTask(task, new String[] { fragment.photoset.id, photo.id });

	}
}
