/*
 * Action-mode callback for reordering gallery photos. It offers a single save item; saving keeps
 * the new order and sends it, while ending the mode any other way with the grid still editing
 * reverts to the original order.
 */
package tw.mivetra.flickrbot;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

class GalleryActionCallback implements ActionMode.Callback {

	final GalleryPhotosFrag fragment;
	
	GalleryActionCallback(GalleryPhotosFrag fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		if (fragment.getActivity() == null || fragment.isDetached()) {
			return;					
		}
		if (fragment.mGridView.isEditMode()) {
			fragment.finishSelection(true);
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuItem item;
		item = menu.add(Menu.NONE, R.id.menu_save, 0, R.string.menu_save);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item.setIcon(android.R.drawable.ic_menu_save);
		return true;
	}

	/**
	 * Order matters here: finishSelection(false) stops edit mode before mode.finish(), so
	 * onDestroyActionMode does not revert the order that reorderPhotos has just sent.
	 */
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (fragment.getActivity() == null || fragment.isDetached()) {
			mode.finish();
			return true;					
		}
		switch (item.getItemId()) {
		case R.id.menu_save:
			// finish reordering, sort photos for the gallery
			fragment.finishSelection(false);
			fragment.reorderPhotos();
			mode.finish();
			break;
		}
		return true;
	}

}
