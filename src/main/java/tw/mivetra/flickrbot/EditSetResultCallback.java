/*
 * Applies a finished set edit while the fragment is still attached. It hides the progress dialog
 * and, unless the task was cancelled, either copies the new values into the Photoset and redraws
 * the grid or toasts the error.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class EditSetResultCallback implements FlagCallback<String> {

	final EditSetHandler handler;
	final String title;
	final String description;

	EditSetResultCallback(EditSetHandler handler, String title,
			String description) {
		this.handler = handler;
		this.title = title;
		this.description = description;
	}

	@Override
	public void onResult(String error, boolean cancelled) {
		if (handler.frag.getActivity() == null || handler.frag.isDetached()) {
			return;
		}

		handler.frag.hideProgressDialog();
		if (cancelled) {
			return;
		}
		if (error == null) {
			// This Photoset is the object the adapter returned for the tile, so changing it and
			// notifying the adapter refreshes that tile.
			handler.set.title = title;
			handler.set.description = description;
			handler.adapter.notifyDataSetChanged();

		} else {
			Utils.toast(handler.frag.getActivity(), error);
		}
	}
}
