/*
 * Receives the outcome of the reorder request started by reorderPhotos.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

//after reorder task is finished
class ReloadCallback implements FlagCallback<String> {

	final GalleryPhotosFrag fragment;
	
	ReloadCallback(GalleryPhotosFrag fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onResult(String error, boolean stopped) {
		Activity activity = fragment.getActivity();
		// When the fragment is gone it returns before hiding the dialog; a stopped task only hides
		// it.
		if (activity == null || fragment.isDetached()) {
			return;
		}
		fragment.hideProgressDialog();
		if (stopped) {
			return;
		}
		// A null error means success: the adapter's order is committed and a completion toast
		// shown.
		if (error == null) {
			Utils.toast(activity, R.string.msg_completed);
			fragment.getAdapter().commitOrder();
		} else {
			Utils.toast(activity, error);
		}		
	}

}
