/*
 * Runs the action mode used while reordering photos in a set. It offers a save action that writes
 * the new order. When the mode closes while the grid is still in edit mode, it resets the
 * selection with restore set to true.
 */
package tw.mivetra.flickrbot;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

class SaveActionModeCallback implements ActionMode.Callback {

	final PhotosetFragment fragment;

	SaveActionModeCallback(PhotosetFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// With the fragment gone, the mode is simply closed.
		if (fragment.getActivity() == null || fragment.isDetached()) {
			mode.finish();
			return true;
		}

		int id = item.getItemId();

		// The selection is reset without restoring before savePhotoOrder runs, and then the mode
		// is closed.
		if (id == R.id.menu_save) {
			fragment.resetSelection(false);
			fragment.savePhotoOrder();
			mode.finish();
		}

		return true;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		MenuItem item = menu.add(0, R.id.menu_save, 0, R.string.menu_save);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item.setIcon(android.R.drawable.ic_menu_save);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		if (fragment.getActivity() != null && !fragment.isDetached()
				&& fragment.mGridView.isEditMode()) {
			// action mode closed without saving
			fragment.resetSelection(true);
		}
	}

	/**
	 * Returning false tells the framework that the menu was not changed.
	 */
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

}
