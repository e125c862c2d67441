/*
 * Starts unfollowing a photo's owner once confirmed. It shows the progress dialog, runs an
 * UnfollowTask for the owner with argument 3 and no parameters, and routes the result to
 * UnfollowResultCallback.
 */
package tw.mivetra.flickrbot.abs;

import tw.mivetra.flickrbot.CompletionListener;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.UnfollowTask;
import tw.mivetra.weaklib.Utils;

class UnfollowAction implements CompletionListener {
	final AbsPhotoFrag photoFrag;
	final Photo photo;

	UnfollowAction(AbsPhotoFrag photoFrag, Photo photo) {
		this.photoFrag = photoFrag;
		this.photo = photo;
	}

	@Override
	public void onComplete() {
		photoFrag.showProgressDialog();
		UnfollowTask task = new UnfollowTask(photoFrag.getActivity(), photo.owner, 3);
		task.setResultListener(new UnfollowResultCallback(this));
		Utils.executeAsyncTask(task, new Boolean[0]);
	}
}
