/*
 * Takes the name and description saved in the gallery dialog. It starts a GalleryTask with
 * argument 1, passing the name, description and photo id, and a NewGalleryCallback reports the
 * outcome.
 */
package tw.mivetra.flickrbot.abs;

import tw.mivetra.flickrbot.MetaEditListener;
import tw.mivetra.flickrbot.task.GalleryTask;
import tw.mivetra.weaklib.Utils;

class NewGalleryNameListener implements MetaEditListener {
	final GalleryChoiceListener galleryChoiceListener;

	NewGalleryNameListener(GalleryChoiceListener photoFrag) {
		this.galleryChoiceListener = photoFrag;
	}

	@Override
	public void onSave(String name, String description) {
		// An empty name stops here, so no progress dialog is shown and no task runs.
		if (name.length() == 0) {
			return;
		}

		galleryChoiceListener.photoFrag.showProgressDialog();

		GalleryTask task = new GalleryTask(galleryChoiceListener.photoFrag.getActivity(), 1);
		task.setResultListener(new NewGalleryCallback(this, name));
		Utils.executeAsyncTask(task, new String[] {name, description, galleryChoiceListener.photo.id});
	}

}
