package tw.mivetra.flickrbot;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

class SelectionActionModeCallback implements android.view.ActionMode.Callback {

	final PhotosetsFrag2 fragment;

	SelectionActionModeCallback(PhotosetsFrag2 fragment){
		this.fragment = fragment;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		// Ends the mode instead of acting on a detached fragment.
		if ( fragment.getActivity() == null || fragment.isDetached() ){
			mode.finish();
			return true;
		}

		switch (item.getItemId()) {
		case R.id.menu_save:
			// The grid is refreshed before the changes are synced. Finishing the mode then leads
			// to onDestroyActionMode.
			fragment.refreshGrid(false);
			fragment.syncChangedSets();
			mode.finish();
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuItem item = menu.add(Menu.NONE, R.id.menu_save, 0, R.string.menu_save);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item.setIcon(android.R.drawable.ic_menu_save);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		if ( fragment.getActivity() == null || fragment.isDetached() ) return;

		// This runs on every exit, with or without a save. Save has already left edit mode, so the
		// grid is refreshed, with the order from before organizing, only when organizing was
		// cancelled.
		if ( fragment.mGridView.isEditMode() )
			fragment.refreshGrid(true);
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// The menu built in onCreateActionMode is never changed.
		return false;
	}

}
