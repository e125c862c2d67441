/*
 * Stores the EXIF lookup result on the owning fragment and forwards it, with any error message, to
 * the activity. A failure with a non-zero error code is remembered so loadExif can replay it
 * without another request.
 */
package tw.mivetra.flickrbot.viewer;

import android.support.v4.app.FragmentActivity;

import tw.mivetra.flickrbot.flickr.photo.ExifParser;
import tw.mivetra.flickrbot.task.FlagCallback;

class ExifCallback implements FlagCallback<ExifParser> {
	final PhotoViewFrag owner;
	final boolean refresh;

	ExifCallback(PhotoViewFrag owner, boolean refresh) {
		this.owner = owner;
		this.refresh = refresh;
	}

	@Override
	public void onResult(ExifParser res, boolean fromCache) {
		final FragmentActivity a = owner.getActivity();
		if (a == null || owner.isDetached()) return;
		
		NetworkImageViewActivity a2 = (NetworkImageViewActivity)a;
		owner.exif = res.getData();
		a2.onExifLoaded(owner.photo.id, owner.exif, refresh, res.getErrorMessage());
		// Only failures with a non-zero code are kept in exifSource; once set, loadExif reports
		// this message instead of querying again.
		if (res.hasError() && res.getErrorCode() != 0) {
			owner.exifSource = res.getErrorMessage();
		}
	}
}
