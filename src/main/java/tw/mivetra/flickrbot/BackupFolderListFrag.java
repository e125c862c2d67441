/*
 * Lists the logged-in account's backup folders in a multi-choice list, loaded by
 * LoadBackupFoldersTask at creation and on refresh. Long presses toggle rows and open a contextual
 * action mode. While that mode is open, taps update the count in its title, and its menu deletes,
 * selects all or inverts the selection. The options menu refreshes the list, adds a folder chosen
 * from external storage, or removes every folder after a confirmation dialog. The actionMode field
 * is non-null only while the mode is showing, and refresh stays enabled only while folderLoader is
 * null.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import tw.mivetra.flickrbot.abs.AbsMyListViewFrag;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.filechooser.FileChooserDialog;
import tw.mivetra.weaklib.Utils;

/**
 * Backup folder list.
 *
 */
public class BackupFolderListFrag extends AbsMyListViewFrag implements ActionMode.Callback {

	LoadBackupFoldersTask folderLoader = null;
	BackupFolderAdapter adapter = null;
	FlickrAccount account = null;
	/**
	 * Set in itemLongClick and cleared in onDestroyActionMode; itemClick uses it to tell plain
	 * taps from taps made while selecting.
	 */
	ActionMode actionMode = null;

	private void loadFolders() {
		// Each call builds a new task with the current account, so account has to be set in
		// onActivityCreated first or the task gets null.
		folderLoader = new LoadBackupFoldersTask(this, getActivity(), account);
		folderLoader.setRefreshFrag(this);
    	Utils.executeAsyncTask(folderLoader, new Void[0]);
	}

	/**
	 * Loading goes through loadFolders instead.
	 */
	@Override
	protected void loadData() {
		// do nothing
	}

	@Override
	public void onRefreshStarted(View view) {
		loadFolders();
	}

	@Override
	protected int getChoiceMode() {
		return ListView.CHOICE_MODE_MULTIPLE;
	}

	@Override
	protected int getItemCount() {
		// Returns 0 until onActivityCreated has built the adapter.
		return adapter == null ? 0 : adapter.getCount();
	}

	@OnItemClick(R.id.listview)
	public void itemClick(int position) {
		// Outside action mode, the automatic check from CHOICE_MODE_MULTIPLE is undone so a tap
		// leaves nothing selected. Inside the mode the list has already toggled the row: for
		// example, with 2 rows checked, unchecking one makes the title "1", and unchecking the
		// last row ends the mode.
		if (actionMode == null) {
			mListView.setItemChecked(position, false);
		} else {
			int checked = mListView.getCheckedItemCount();
			if (checked == 0)
				actionMode.finish();
			else
				actionMode.setTitle(Integer.toString(checked));
		}
	}

	@OnItemLongClick(R.id.listview)
	public boolean itemLongClick(int position) {
		// The check state is toggled by hand here. For example, an unchecked row with nothing else
		// selected gives a count of 1, which starts the mode with the title "1".
		boolean checked = mListView.isItemChecked(position);
		mListView.setItemChecked(position, !checked);
		int count = mListView.getCheckedItemCount();

		if (count == 0) {
			if (actionMode != null)
				actionMode.finish();
		} else {
			if (actionMode == null) {
				// Passing this as the callback makes onCreateActionMode build the delete and
				// selection menu.
				actionMode = getActivity().startActionMode(this);
			}

			actionMode.setTitle(Integer.toString(count));
			adapter.notifyDataSetChanged();
		}

		// Returning true consumes the long press.
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);

		Activity activity = getActivity();
		account = PrefsManager.getInstance(activity).getLoggedInUser();
		// The adapter is built and loaded only once per fragment instance; later calls reuse it
		// without reloading.
		if (adapter == null) {
			adapter = new BackupFolderAdapter(this, activity);
			adapter.setListFrag(this);

			setLoading(true);
			loadFolders();
		}

		// On older Android releases a footer can be added after setAdapter only if one was added
		// before it, so the footer is added and then removed to keep that possible.
		mListView.addFooterView(loadMoreFooter);
		mListView.setAdapter(adapter);
		mListView.removeFooterView(loadMoreFooter);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.monitor_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem refresh = menu.findItem(R.id.menu_refresh);
		refresh.setEnabled(folderLoader == null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			setLoading(false);
			loadFolders();
			return true;
		case R.id.menu_add:
			// When external storage is not mounted, the item is still consumed and nothing is
			// shown.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				FileChooserDialog fileDialog = FileChooserDialog.newInstance(Environment.getExternalStorageDirectory().getAbsolutePath());
				fileDialog.setListener(new BackupFolderAddListener(this));
				fileDialog.show(getFragmentManager(), null);
			}
			return true;
		case R.id.menu_clear:
			// The count covers every folder, not the selection. A count of 1 uses the singular
			// message; otherwise the placeholder is replaced, for example 5 gives "5". Folders are
			// removed only if the dialog's positive button runs RemoveAllFoldersAction.
			int count = adapter.getCount();
			if (count == 0)
				return true;

			final String msg = count == 1 ? getString(R.string.msg_remove_selected_item) :
				getString(R.string.msg_remove_selected_items).replace("#selected_items#", Integer.toString(count));
			final MessageDialogFragment removeDialog = MessageDialogFragment.newInstance(msg);
			removeDialog.setPositiveListener(new RemoveAllFoldersAction(this));
			removeDialog.show(getFragmentManager(), null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuItem item = menu.add(Menu.NONE, R.id.menu_delete, 0, R.string.menu_delete);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item.setIcon(android.R.drawable.ic_menu_delete);

		menu.add(Menu.NONE, R.id.menu_select_all, 0, R.string.menu_select_all);
		menu.add(Menu.NONE, R.id.menu_inverse_select, 0, R.string.menu_inverse_select);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the system the menu built in onCreateActionMode needs no update.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// happen after detached
		if (getActivity() == null || isDetached()) {
			mode.finish();
			return true;
		}

		switch (item.getItemId()) {
		case R.id.menu_delete:
			// The checked positions and the mode go to RemoveSelectedFoldersAction, which runs
			// only when the dialog is confirmed.
			SparseBooleanArray selected = mListView.getCheckedItemPositions();
			if (selected.size() > 0) {
				String template = getString(R.string.msg_remove_selected_item);
				String msg = selected.size() > 1 ?
						getString(R.string.msg_remove_selected_items).replace("#selected_items#", Integer.toString(selected.size()))
						: template;
				final MessageDialogFragment removeDialog = MessageDialogFragment.newInstance(msg);
				removeDialog.setPositiveListener(new RemoveSelectedFoldersAction(this, selected, mode));
				removeDialog.show(getFragmentManager(), null);
			}

			return true;
		case R.id.menu_select_all:
			int count = adapter.getCount();
			// Checks positions 0 to count-1, so the title shows the full count.
			for (int i = 0; i < count; i++) {
				mListView.setItemChecked(i, true);
			}
			mode.setTitle(Integer.toString(count));
			adapter.notifyDataSetChanged();
			return true;
		case R.id.menu_inverse_select:
			count = adapter.getCount();
			// Inverting a full selection leaves 0 checked, which finishes the mode and leads to
			// onDestroyActionMode.
			for (int i = 0; i < count; i++) {
				boolean checked = mListView.isItemChecked(i);
				mListView.setItemChecked(i, !checked);
			}
			int checked = mListView.getCheckedItemCount();
			if (checked == 0) {
				mode.finish();
			} else {
				mode.setTitle(Integer.toString(checked));
				adapter.notifyDataSetChanged();
			}
			return true;
		}

		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// happen after detached
		if (getActivity() == null || isDetached()) {
			return;
		}

		// Clearing the field lets the next long press start a new mode, and clearChoices plus the
		// notify redraws every row as unchecked.
		actionMode = null;
		mListView.clearChoices();
		adapter.notifyDataSetChanged();
	}

}
