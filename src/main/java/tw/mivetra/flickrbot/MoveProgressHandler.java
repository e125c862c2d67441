/*
 * Does for the new-set flow what FragProgressHandler does: progress text from the task gets the
 * processing label in front and is shown in the dialog of the fragment, which is reached through
 * CreateSetHandler and its ChooseSetListener.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.task.ResultCallback;

class MoveProgressHandler implements ResultCallback<String> {

	final CreateSetHandler parent;

	MoveProgressHandler(CreateSetHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(String msg) {
		if (parent.parent.fragment.getActivity() != null
				&& !parent.parent.fragment.isDetached()) {
			String msgText = parent.parent.fragment
					.getString(R.string.msg_processing)
					+ "\n" + msg;
			parent.parent.fragment.updateProgressMessage(msgText);
		}
	}
}
