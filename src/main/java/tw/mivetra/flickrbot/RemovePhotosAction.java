/*
 * Confirm-dialog listener that sends the gallery's photo list without the selected photos, moving
 * the primary photo when it is among them; RemoveResultCallback then updates the adapter.
 */
package tw.mivetra.flickrbot;

import android.view.ActionMode;

import java.util.List;

import tw.mivetra.flickrbot.abs.PhotoThumbAdapter;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.GalleryTask;
import tw.mivetra.weaklib.Utils;

// removes the selected photos from the gallery once confirmed
class RemovePhotosAction implements CompletionListener {

	final GalleryPhotosFrag fragment;
	final PhotoThumbAdapter adapter;
	/**
	 * Photos chosen for removal, compared by id; RemoveResultCallback reads them again for the
	 * count and the adapter update.
	 */
	final List selected;
	final ActionMode mode;	
	
	RemovePhotosAction(GalleryPhotosFrag fragment, PhotoThumbAdapter adapter, List selected, ActionMode mode) {
		this.fragment = fragment;
		this.adapter = adapter;
		this.selected = selected;
		this.mode = mode;
	}
	
	@Override
	public void onComplete() {
		fragment.showProgressDialog();
		int count = adapter.getCount();
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		String firstRemainingId = null;
		// Collects the remaining ids in adapter order, comma-joined, and remembers the first one.
		// Example: a,b,c,d with b and d selected give "a,c" and first a.
		for (int i = 0; i < count; ++i) {
			Photo _photo = adapter.getItem(i);
			boolean toRemoved = false;
			for (Photo photo : (List<Photo>) selected) {
				if (photo.id.equals(_photo.id)) {
					toRemoved = true;
					break;
				}
			}
			if (toRemoved) {
				continue;
			}
			if (!first) {
				sb.append(",");
			} else {
				first = false;
				firstRemainingId = _photo.id;
			}
			sb.append(_photo.id);
		}

		// check if the primary_photo_id should be updated
		String primary_photo_id = fragment.gallery.primary_photo_id;
		boolean contained = false;
		for (Photo photo : (List<Photo>) selected) {
			if (photo.id.equals(fragment.gallery.primary_photo_id)) {
				contained = true;
				break;
			}
		}
		// Example: with a,b,c and primary b among the selected, the primary becomes a.
		if (contained) {
			// the original primary photo is removed, choose the first remaining one
			primary_photo_id = firstRemainingId;
		}
		// The gallery's primary id is changed locally before the request's outcome is known.
		fragment.gallery.primary_photo_id = primary_photo_id;
		GalleryTask task = new GalleryTask(fragment.getActivity(), 3);
		task.setResultListener(new RemoveResultCallback(this));
		Utils.executeAsyncTask(task, new String[] { fragment.gallery.id, primary_photo_id, sb.toString() });		
	}	

}
