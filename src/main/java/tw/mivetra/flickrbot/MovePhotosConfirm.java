/*
 * Positive-button listener that, once the user confirms moving every photo of the set, opens the
 * set chooser in move mode with the stored photo ids and action mode.
 */
package tw.mivetra.flickrbot;

import android.view.ActionMode;

import java.util.List;

class MovePhotosConfirm implements CompletionListener {
	final PhotosetFragment fragment;
	final List photoIds;
	final ActionMode mode;

	MovePhotosConfirm(PhotosetFragment f, List ids, ActionMode m) {
		fragment = f;
		photoIds = ids;
		mode = m;
	}

	@Override
	public void onComplete() {
		fragment.showAddToSetDialog(photoIds, mode, true);
	}
}
