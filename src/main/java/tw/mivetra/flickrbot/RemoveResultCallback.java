/*
 * Handles the outcome of the removal request sent by RemovePhotosAction, reusing that action's
 * fragment, adapter, selection and action mode.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;

import java.util.List;

import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class RemoveResultCallback implements FlagCallback<String> {

	final RemovePhotosAction parent;
	
	RemoveResultCallback(RemovePhotosAction parent) {
		this.parent = parent;
	}
	
	@Override
	public void onResult(String result, boolean stopped) {
		Activity activity = parent.fragment.getActivity();
		// Returns without hiding the dialog when the fragment is gone; a stopped task only hides
		// it.
		if (activity == null || parent.fragment.isDetached()) {
			return;
		}
		parent.fragment.hideProgressDialog();
		if (stopped) {
			return;
		}
		// Null means success: the count fills the #selected_items# placeholder, the selected
		// photos leave the adapter, and the action mode ends when there is one, since the
		// context-menu path passes none.
		if (result == null) {
			result = parent.fragment.getString(R.string.msg_selected_items_removed);
			result = result.replace("#selected_items#", Integer.toString(parent.selected.size()));
			Utils.toast(activity, result);

			for (Photo photo : (List<Photo>) parent.selected) {
				parent.adapter.removeItem(photo);
			}
			if (parent.mode != null) {
				parent.mode.finish();
			}				
		} else {
			Utils.toast(activity, result);
		}		
	}

}
