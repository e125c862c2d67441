/*
 * Finishes a photo move into an existing set and ignores cancelled runs. On success it toasts the
 * target set title, removes each moved id from the grid, lowers the shown total by the number of
 * ids and leaves the screen if no photos remain; failures are toasted.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.FragmentManager;

import tw.mivetra.flickrbot.abs.PhotoThumbAdapter;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class MovePhotosResultCallback implements FlagCallback<String> {

	final PhotosetFragment fragment;
	final Photoset photoset;
	final String[] photoIds;

	MovePhotosResultCallback(PhotosetFragment fragment, Photoset photoset,
			String[] photoIds) {

		this.fragment = fragment;
		this.photoset = photoset;
		this.photoIds = photoIds;
	}

	@Override
	public void onResult(String error, boolean cancelled) {
		Activity act = fragment.getActivity();
		if (act == null || fragment.isDetached()) {
			return;
		}

		fragment.hideProgressDialog();
		if (cancelled) {
			return;
		}
		if (error == null) {
			Utils.toast(act, fragment.getString(R.string.msg_move_to_set)
					+ " [ " + photoset.title + " ]");
			PhotoThumbAdapter adapter = fragment.getAdapter();
			Photo photo = new Photo();
			// One Photo is reused as the removal key, and only its id changes on each pass.
			for (String photoId : photoIds) {
				photo.id = photoId;
				adapter.removeItem(photo);
			}

			fragment.updateTotalCount(photoIds.length);
			if (adapter.getCount() == 0) {
				// no photo left, move back
				FragmentManager fm = fragment.getFragmentManager();
				// popBackStack throws IllegalStateException once the fragment manager has saved
				// its state; the exception is dropped here, so the screen simply stays open.
				try {
					fm.popBackStack();
	
				} catch (IllegalStateException e) {
				}
			}
		} else {
			Utils.toast(act, error);
		}
	}
}
