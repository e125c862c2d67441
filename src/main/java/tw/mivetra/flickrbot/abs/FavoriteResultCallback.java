/*
 * Handles the result of a favorite request for one photo. A null message means success: the photo
 * is marked as a favorite, its fave count goes up and the grid redraws. A non-null message is
 * shown as a toast.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;

import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class FavoriteResultCallback implements FlagCallback<String> {

	final AbsPhotoFrag fragment;

	final Photo photo;

	FavoriteResultCallback(AbsPhotoFrag frag, Photo photo) {
		this.fragment = frag;
		this.photo = photo;
	}

	@Override
	public void onResult(String msg, boolean cancelled) {

		// If the fragment is gone, this returns before the progress dialog is touched, because
		// there is no activity to toast into or views to refresh.
		Activity activity = fragment.getActivity();
		if (activity == null || fragment.isDetached()) {
			return;
		}

		fragment.hideProgressDialog();

		if (cancelled) {
			return;
		}

		if (msg != null) {
			Utils.toast(activity, msg);
		} else {

			// The model is updated in place and then notifyDataSetChanged redraws the rows, so the
			// new state shows without a reload.
			photo.isfavorite = true;
			photo.count_faves++;

			fragment.adapter.notifyDataSetChanged();

		}

	}

}
