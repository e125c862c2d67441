/*
 * Receives the result of the reorder task started by savePhotoOrder. A null result means success,
 * so the adapter commits its new order; a non-null string is an error shown as a toast. Nothing
 * happens once the fragment has lost its activity or been detached.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class PhotoOrderCallback implements FlagCallback<String> {
	final PhotosetFragment fragment;

	PhotoOrderCallback(PhotosetFragment f) {
		fragment = f;
	}

	@Override
	public void onResult(String result, boolean canceled) {
		Activity act = fragment.getActivity();
		if (act != null && !fragment.isDetached()) {
			fragment.hideProgressDialog();
			if (canceled) {

			} else {
				if (result != null) {
					Utils.toast(act, result);
				} else {
					Utils.toast(act, R.string.msg_completed);
					fragment.getAdapter().commitOrder();
				}
			}
		}
	}
}
