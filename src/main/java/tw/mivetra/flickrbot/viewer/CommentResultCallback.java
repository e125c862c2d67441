/*
 * Handles the result of the add-tags task started by CommentSubmitListener. An error is shown as a
 * toast; success discards the cached photo info so the lookup runs again and the new text appears.
 */
package tw.mivetra.flickrbot.viewer;

import android.support.v4.app.FragmentActivity;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.weaklib.Utils;

class CommentResultCallback implements FlagCallback<String> {
	final CommentSubmitListener parent;

	CommentResultCallback(CommentSubmitListener parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(String error, boolean fromCache) {
		final FragmentActivity a = parent.owner.getActivity();
		// The result can arrive after the user has left the page, so a missing activity or a
		// detached fragment drops it.
		if (a == null || parent.owner.isDetached()) return;

		if (error != null) {
			Utils.toast(a, error);
			return;
		}

		// drop the cached info and load it again
		parent.owner.photoInfo = null;
		// With refresh true, PhotoInfoCallback does not rerun the EXIF, people and stats loads.
		parent.owner.loadInfo(true);
	}
}
