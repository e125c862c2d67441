/*
 * Handles confirmation of the follow dialog. It shows the fragment's progress dialog and starts an
 * UnfollowTask for the photo's owner with argument 1 and the friend and family choices as
 * parameters. The result goes to a FollowResultCallback.
 */
package tw.mivetra.flickrbot.abs;

import tw.mivetra.flickrbot.FollowOptionsCallback;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.UnfollowTask;
import tw.mivetra.weaklib.Utils;

class FollowListener implements FollowOptionsCallback {
	final AbsPhotoFrag photoFrag;
	final Photo photo;

	FollowListener(AbsPhotoFrag photoFrag, Photo photo) {
		this.photoFrag = photoFrag;
		this.photo = photo;
	}

	@Override
	public void onSelectionConfirmed(boolean isFriend, boolean isFamily) {
		photoFrag.showProgressDialog();
		UnfollowTask task = new UnfollowTask(photoFrag.getActivity(), photo.owner, 1);
		task.setResultListener(new FollowResultCallback(this, isFriend, isFamily));
		Utils.executeAsyncTask(task, new Boolean[] {isFriend, isFamily});
	}



}
