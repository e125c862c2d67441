/*
 * Finishes an unfollow, hiding the progress dialog in every case. On success the photo is marked
 * unfollowed, a confirmation is toasted if the activity exists, and the owner's contact level
 * becomes 0. On failure only the error is toasted.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class UnfollowResultCallback implements FlagCallback<String> {
	final UnfollowAction parentAction;

	UnfollowResultCallback(UnfollowAction parentAction) {
		this.parentAction = parentAction;
	}

	@Override
	public void onResult(String error, boolean isCanceled) {
		Activity activity = parentAction.photoFrag.getActivity();
		parentAction.photoFrag.hideProgressDialog();
		if (error == null) {
			parentAction.photo.unfollow();
			if (activity != null) Utils.toast(activity, R.string.msg_unfollow_user_done);
			parentAction.photoFrag.ownerContactLevels.put(parentAction.photo.owner, 0);
		} else {
			if (activity != null) Utils.toast(activity, error);
		}
	}
}
