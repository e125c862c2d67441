/*
 * Applies the outcome of a gallery edit on the UI side. On success it copies the new title and
 * description into the in-memory gallery and redraws the grid without refetching.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class GalleryEditResultListener implements FlagCallback<String> {

	final GalleryEditListener outer;
	final String title, description;
	GalleryEditResultListener(GalleryEditListener o, String t, String d) {
		outer = o;
		title = t;
		description = d;
	}

	@Override
	public void onResult(String err, boolean canceled) {
		// Skips all UI work if the fragment has lost its activity or is detached.
		if(outer.frag.getActivity() == null || outer.frag.isDetached())
			return;
		outer.frag.hideProgressDialog();
		// A cancelled edit only hides the dialog and leaves the gallery unchanged.
		if(!canceled) {
			if(err == null) {
				outer.gallery.title = title;
				outer.gallery.description = description;
				outer.adapter.notifyDataSetChanged();
			} else {
				Utils.toast(outer.frag.getActivity(), err);
			}
		}
	}
}
