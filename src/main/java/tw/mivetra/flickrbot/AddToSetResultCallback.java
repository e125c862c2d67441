/*
 * Reports the end of the task that adds the selected photos to an existing set. It hides the
 * progress dialog and stays silent when cancelled or when the fragment is gone; otherwise it
 * toasts either the set title or the error.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;

import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class AddToSetResultCallback implements FlagCallback<String> {

	final PhotosetFragment fragment;
	final Photoset photoset;

	AddToSetResultCallback(PhotosetFragment fragment, Photoset photoSet) {
		this.fragment = fragment;
		this.photoset = photoSet;
	}

	@Override
	public void onResult(String error, boolean cancelled) {
		Activity act = fragment.getActivity();
		if (act == null || fragment.isDetached()) {
			return;
		}

		fragment.hideProgressDialog();
		if (cancelled) {
			return;
		}
		if (error == null) {
			Utils.toast(act, fragment.getString(R.string.msg_add_to_set)
					+ " [ " + photoset.title + " ]");

		} else {
			Utils.toast(act, error);
		}
	}
}
