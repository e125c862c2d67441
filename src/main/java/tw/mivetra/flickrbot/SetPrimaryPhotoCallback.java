/*
 * Applies a successful set-primary result to the loaded photos: every item's isprimary flag is
 * cleared, then the chosen photo's is set, so afterwards the context menu offers set-primary for
 * every photo but that one. A non-null result is an error toasted as is; cancellation only closes
 * the progress dialog.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;

import tw.mivetra.flickrbot.abs.PhotoThumbAdapter;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class SetPrimaryPhotoCallback implements FlagCallback<String> {
	final PhotosetFragment fragment;
	final PhotoThumbAdapter adapter;
	final Photo photo;

	SetPrimaryPhotoCallback(PhotosetFragment f, PhotoThumbAdapter a, Photo p) {
		fragment = f;
		adapter = a;
		photo = p;
	}

	@Override
	public void onResult(String result, boolean canceled) {
		Activity act = fragment.getActivity();
		if (act != null && !fragment.isDetached()) {
			fragment.hideProgressDialog();
			if (canceled) {

			} else {
				if (result == null) {
					// clear the flag on all items
					int size = adapter.getCount();
					for (int i = 0; i < size; i++) {
						Photo pp = adapter.getItem(i);
						pp.isprimary = false;
					}
					// only this one is primary
					photo.isprimary = true;

					Utils.toast(act, fragment.getString(R.string.msg_set_to_primary_photo));
				} else {
					Utils.toast(act, result);
				}
			}
		}
	}
}
