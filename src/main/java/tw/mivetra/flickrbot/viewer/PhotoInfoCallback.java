/*
 * Handles the photo info lookup started by loadInfo. The info and any error go to the activity. On
 * a first load without error, the EXIF, people and stats loads follow.
 */
package tw.mivetra.flickrbot.viewer;

import android.support.v4.app.FragmentActivity;

import tw.mivetra.flickrbot.flickr.photo.PhotoInfoResponse;
import tw.mivetra.flickrbot.task.FlagCallback;

class PhotoInfoCallback implements FlagCallback<PhotoInfoResponse> {
	final PhotoViewFrag owner;
	final boolean refresh;

	PhotoInfoCallback(PhotoViewFrag owner, boolean refresh) {
		this.owner = owner;
		this.refresh = refresh;
	}

	@Override
	public void onResult(PhotoInfoResponse res, boolean fromCache) {
		final FragmentActivity a = owner.getActivity();
		if (a == null || owner.isDetached()) return;
		
		NetworkImageViewActivity a2 = (NetworkImageViewActivity)a;

		// A refresh skips the loading notice, since whoever started the refresh has already shown
		// it.
		if (!refresh) a2.onInfoLoading(owner.photo.id);
		owner.photoInfo = res.getData();
		a2.onTagsLoadFinished(owner.photo.id, owner.photoInfo, res.getErrorMessage());
		// Dependent loads run only after info exists, because loadImage reads photoInfo.hasPeople.
		if (!res.hasError() && !refresh) {
			owner.loadExif(true);
			owner.loadImage();
			owner.loadStats();
		}
	}
}
