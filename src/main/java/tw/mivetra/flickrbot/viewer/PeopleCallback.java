/*
 * Stores the people lookup result on the owning fragment and reports it, with any error message,
 * to the activity. The stored value lets loadImage replay it later without another request.
 */
package tw.mivetra.flickrbot.viewer;

import android.support.v4.app.FragmentActivity;

import tw.mivetra.flickrbot.dao.People;
import tw.mivetra.flickrbot.flickr.people.PhotoPeopleParser;
import tw.mivetra.flickrbot.task.FlagCallback;

class PeopleCallback implements FlagCallback<PhotoPeopleParser> {
	final PhotoViewFrag owner;

	PeopleCallback(PhotoViewFrag owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(PhotoPeopleParser res, boolean fromCache) {
		final FragmentActivity a = owner.getActivity();
		if (a == null || owner.isDetached()) return;

		NetworkImageViewActivity a2 = (NetworkImageViewActivity)a;
		// The result is cached even when it holds an error; a null value makes loadImage query
		// again.
		owner.owner = (People) res.getData();
		a2.onPeopleLoadFinished(owner.photo.id, owner.owner, res.getErrorMessage());
	}
}
