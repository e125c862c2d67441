/*
 * Shows each progress message from a running task under the processing label in the fragment's
 * progress dialog, and skips updates once the fragment has lost its activity or been detached.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.task.ResultCallback;

class FragProgressHandler implements ResultCallback<String> {

	final PhotosetFragment fragment;

	FragProgressHandler(PhotosetFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(String msg) {
		if (fragment.getActivity() != null && !fragment.isDetached()) {
			String msgText = fragment.getString(R.string.msg_processing)
					+ "\n" + msg;
			fragment.updateProgressMessage(msgText);
		}
	}
}
