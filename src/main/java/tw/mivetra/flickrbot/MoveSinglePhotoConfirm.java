/*
 * When the user confirms moving the set's only loaded photo, wraps its id in a one-element list
 * and opens the set chooser in move mode with no action mode.
 */
package tw.mivetra.flickrbot;

import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.dao.Photo;

class MoveSinglePhotoConfirm implements CompletionListener {
	final PhotosetFragment fragment;
	final Photo photo;

	MoveSinglePhotoConfirm(PhotosetFragment f, Photo p) {
		fragment = f;
		photo = p;
	}

	@Override
	public void onComplete() {
		List ids = new ArrayList(1);
		ids.add(photo.id);
		fragment.showAddToSetDialog(ids, null, true);
	}
}
