/*
 * Takes the title and description saved in the edit dialog and, unless the title is blank or
 * nothing changed, starts a GalleryTask with the gallery id, title and description. A progress
 * dialog is shown first, and GalleryEditResultListener hides it and applies the outcome.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.abs.CollectionsThumbAdapter;
import tw.mivetra.flickrbot.dao.Gallery;
import tw.mivetra.flickrbot.task.GalleryTask;
import tw.mivetra.weaklib.Utils;

class GalleryEditListener implements MetaEditListener {

	final GalleryListFrag frag;
	final Gallery gallery;
	final CollectionsThumbAdapter adapter;

	GalleryEditListener(GalleryListFrag gf, Gallery g, CollectionsThumbAdapter a) {
		frag = gf;
		gallery = g;
		adapter = a;
	}

	@Override
	public void onSave(String title, String description) {
		// A title of only spaces, such as "  ", is ignored without any message.
		if(title.trim().length() == 0) return;

		// Only the new values are trimmed; the stored title and description are compared as they
		// are.
		if(title.trim().equals(gallery.title)
		&& description.trim().equals(gallery.description)) {
			return;
		} else {
			frag.showProgressDialog();
			GalleryTask task = new GalleryTask(frag.getActivity(), 5);
			task.setResultListener(new GalleryEditResultListener(this, title, description));
			// The untrimmed title and description are sent.
			Utils.executeAsyncTask(task, new String[]{gallery.id, title, description});
		}
	}

}
