/*
 * Forwards progress text from the move task into the fragment's progress dialog below the
 * processing label, dropping it once the fragment is detached.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.task.ResultCallback;

class PhotosetProgressCallback implements ResultCallback<String> {
	final PhotosetFragment fragment;

	PhotosetProgressCallback(PhotosetFragment f) {
		fragment = f;
	}

	@Override
	public void onResult(String msg) {
		if (fragment.getActivity() != null && !fragment.isDetached()) {
			fragment.updateProgressMessage(fragment.getString(R.string.msg_processing) + "\n" + msg);
		}
	}
}
