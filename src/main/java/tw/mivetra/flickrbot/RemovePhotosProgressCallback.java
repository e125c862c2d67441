/*
 * Shows each removal progress string under the processing label in the fragment's progress dialog,
 * ignoring updates after the fragment is detached.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.task.ResultCallback;

class RemovePhotosProgressCallback implements ResultCallback<String> {
	final RemovePhotosConfirm parent;

	RemovePhotosProgressCallback(RemovePhotosConfirm confirm) {
		parent = confirm;
	}

	@Override
	public void onResult(String msg) {

		if (parent.fragment.getActivity() != null && !parent.fragment.isDetached()) {
			parent.fragment.updateProgressMessage(parent.fragment.getString(R.string.msg_processing) + "\n" + msg);
		}

	}
}
