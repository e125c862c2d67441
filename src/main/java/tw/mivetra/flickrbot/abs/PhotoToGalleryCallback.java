/*
 * Reports the outcome of adding a photo to an existing gallery. It does nothing if the fragment
 * has lost its activity or is detached. Otherwise it hides the progress dialog and, unless
 * canceled, toasts the error or a message naming the gallery title.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.Gallery;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class PhotoToGalleryCallback implements FlagCallback<String> {

	final AbsPhotoFrag photoFrag;
	final Gallery gallery;

	PhotoToGalleryCallback(AbsPhotoFrag photoFrag, Gallery gallery) {
		this.photoFrag = photoFrag;
		this.gallery = gallery;
	}

	@Override
	public void onResult(String error, boolean isCanceled) {
		Activity activity = photoFrag.getActivity();
		if (activity == null || photoFrag.isDetached()) {
			return;
		}

		photoFrag.hideProgressDialog();

		if (!isCanceled) {
			if (error != null) {
				Utils.toast(activity, error);
			} else {
				Utils.toast(activity, activity.getString(R.string.msg_add_to_gallery) + " [ " + gallery.title + " ]");
			}

		}
	}

}
