/*
 * Reports the result of creating a gallery for a photo. Nothing happens if the fragment has no
 * activity or is detached. Otherwise the progress dialog is hidden and, unless the task was
 * canceled, either the error or a success message naming the gallery is toasted.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class NewGalleryCallback implements FlagCallback<String> {
	final String galleryTitle;
	final NewGalleryNameListener parentListener;

	NewGalleryCallback(NewGalleryNameListener parentListener, String galleryTitle) {
		this.parentListener = parentListener;
		this.galleryTitle = galleryTitle;
	}

	@Override
	public void onResult(String error, boolean isCanceled) {
		Activity activity = parentListener.galleryChoiceListener.photoFrag.getActivity();
		if (activity == null || parentListener.galleryChoiceListener.photoFrag.isDetached()) {
			return;
		}

		parentListener.galleryChoiceListener.photoFrag.hideProgressDialog();

		if (!isCanceled) {
			if (error != null) {
				Utils.toast(activity, error);
			} else {
				Utils.toast(activity, activity.getString(R.string.msg_add_to_gallery) + " [ " + galleryTitle + " ]");
			}

		}
	}
}
