/*
 * Completes a follow request by hiding the progress dialog in every case. If the activity is still
 * present, it toasts either the error or a success message. On success it also records the owner's
 * new contact level in the fragment and applies it to the photo.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class FollowResultCallback implements FlagCallback<String> {
	final boolean isFriend;
	final boolean isFamily;
	final FollowListener parentListener;

	FollowResultCallback(FollowListener parentListener, boolean isFriend, boolean isFamily) {
		this.parentListener = parentListener;
		this.isFriend = isFriend;
		this.isFamily = isFamily;
	}

	@Override
	public void onResult(String error, boolean isCanceled) {
		Activity activity = parentListener.photoFrag.getActivity();
		parentListener.photoFrag.hideProgressDialog();
		if (error != null) {
			if (activity != null) {
				Utils.toast(activity, error);
			}
		} else {
			if (activity != null) {
				Utils.toast(activity, R.string.msg_follow_user_done);
			}
			int state;
			// The level is derived from the two flags: friend and family gives 4, friend only 2,
			// family only 3, and neither 1.
			if (isFriend && isFamily) {
				state = 4;
			} else if (isFriend) {
				state = 2;
			} else if (isFamily) {
				state = 3;
			} else {
				state = 1;
			}
			parentListener.photoFrag.ownerContactLevels.put(parentListener.photo.owner, state);
			parentListener.photoFrag.applyContactLevel(parentListener.photo, state);
		}

	}
}
