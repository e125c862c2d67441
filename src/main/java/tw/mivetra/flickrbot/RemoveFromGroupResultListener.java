/*
 * Handles the outcome of removing a photo from a group: a non-null string is an error shown as a
 * toast, and null means success.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.view.View;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class RemoveFromGroupResultListener implements FlagCallback<String> {

	final RemoveFromGroupAction parent;

	RemoveFromGroupResultListener(RemoveFromGroupAction a) {
		parent = a;
	}

	@Override
	public void onResult(String result, boolean cancelled) {
		Activity act = parent.fragment.getActivity();
		// If the fragment is gone, the result is dropped before the progress dialog is touched.
		if (act == null || parent.fragment.isDetached()) return;

		parent.fragment.hideProgressDialog();
		if (cancelled) return;

		if (result != null) {
			Utils.toast(act, result);
		}
		else {
			parent.adapter.removeItem(parent.photo);
			// Once the last photo is removed the grid is empty, so the no-photos message is shown.
			if (parent.adapter.getCount() == 0) {
				parent.fragment.mInfoMsg.setVisibility(View.VISIBLE);
				parent.fragment.mInfoMsg.setText(R.string.msg_no_photos);
			}
			String msg = parent.fragment.getString(R.string.msg_selected_items_removed)
					.replace("#selected_items#", "1");
			Utils.toast(act, msg);
		}
	}

}
