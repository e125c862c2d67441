/*
 * Reports the outcome of adding a photo to a group. It does nothing once the fragment has no
 * activity or is detached. Otherwise it hides the progress dialog and, unless canceled, toasts the
 * error or a message naming the group.
 */
package tw.mivetra.flickrbot.abs;

import android.app.Activity;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.Group;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class PhotoToGroupCallback implements FlagCallback<String> {

	final AbsPhotoFrag photoFrag;
	final Group group;

	PhotoToGroupCallback(AbsPhotoFrag photoFrag, Group group) {
		this.photoFrag = photoFrag;
		this.group = group;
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
				Utils.toast(activity, activity.getString(R.string.msg_add_to_group) + " [ " + group.name + " ]");
			}

		}

	}

}
