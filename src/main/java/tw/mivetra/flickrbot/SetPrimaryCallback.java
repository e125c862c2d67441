/*
 * Reports the outcome of the set-primary request from the photo context menu with a toast: a
 * success message when the result is null, otherwise the result text itself.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class SetPrimaryCallback implements FlagCallback<String> {

	final GalleryPhotosFrag fragment;

	SetPrimaryCallback(GalleryPhotosFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(String result, boolean stopped) {
		Activity activity = fragment.getActivity();
		// Does nothing when the fragment is gone; a stopped task only hides the dialog.
		if (activity == null || fragment.isDetached()) {
			return;
		}
		fragment.hideProgressDialog();
		if (stopped) {
			return;
		}
		if (result == null) {
			result = fragment.getString(R.string.msg_set_to_primary_photo);
			Utils.toast(activity, result);
		} else {
			Utils.toast(activity, result);
		}
	}

}
