/*
 * Shows the stored Flickr accounts in a multi-choice list and lets the user switch, add or remove
 * them. AccountListTask loads the rows. It is started on first creation, pull-to-refresh and the
 * refresh menu, and on resume when loadTask is still null. A non-null loadTask also disables the
 * refresh item. A plain tap makes that account the logged-in one through PrefsManager and restarts
 * InstantUploadService. A long press opens a contextual action mode whose title tracks the checked
 * count. Its delete action leaves out the logged-in account and asks for confirmation through
 * MessageDialogFragment with RemoveAccountsAction.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.abs.AbsMyListViewFrag;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.services.InstantUploadService;
import tw.mivetra.weaklib.Utils;

public class AccountListFrag extends AbsMyListViewFrag implements ActionMode.Callback {
	AccountListAdapter adapter = null;
	AccountListTask loadTask = null;
	/**
	 * Logged-in account captured in onActivityCreated; onResume compares it with the current one
	 * to notice a first login made on another screen.
	 */
	private FlickrAccount currentAccount = null;
	/**
	 * Non-null while the contextual action mode is open; onItemClick uses it to tell selection
	 * taps from switch taps.
	 */
	ActionMode actionMode = null;

	/**
	 * Left empty because AccountListTask does the loading. It is started from onRefreshStarted,
	 * onActivityCreated, onResume and refresh.
	 */
	@Override
	protected void loadData() {
		// loading is started by loadTask instead
	}

	@Override
	public void onRefreshStarted(View root) {
		loadTask = new AccountListTask(this, getActivity());
		loadTask.setRefreshFrag(this);
		Utils.executeAsyncTask(loadTask);
	}

	@Override
	protected int getItemCount() {
		// Zero until onActivityCreated creates the adapter.
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected int getChoiceMode() {
		return AbsListView.CHOICE_MODE_MULTIPLE;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		Activity activity = getActivity();
		// If the fragment has lost its activity, the mode is closed and the click still counts as
		// handled.
		if (activity == null || isDetached()) {
			mode.finish();
			return true;
		}
		switch (item.getItemId()) {

		case R.id.menu_inverse_select: {
			// Flips every row's check. For example, 5 rows with 2 checked become 3 checked and the
			// title reads 3. If no row is left checked, the mode closes.
			int size = adapter.getCount();
			for (int i = 0; i < size; i++) {
				boolean checked = mListView.isItemChecked(i);
				mListView.setItemChecked(i, !checked);
			}
			if (mListView.getCheckedItemCount() == 0) {
				mode.finish();
			} else {
				mode.setTitle(Integer.toString(mListView.getCheckedItemCount()));
			}

			return true;

		}

		case R.id.menu_delete: {
			List<FlickrAccount> selectedAccounts = new ArrayList<FlickrAccount>();
			SparseBooleanArray status = mListView.getCheckedItemPositions();
			// max counts entries in the checked-position array, including a skipped logged-in
			// account; the dialog text and RemoveAccountsAction count the accounts removed.
			int max = status.size();
			if (max == 0) {
				return true;
			}

			FlickrAccount loggedUser = PrefsManager.getInstance(activity).getLoggedInUser();

			for (int i = 0; i < max; i++) {
				if (status.valueAt(i)) {
					int pos = status.keyAt(i);
					FlickrAccount account = adapter.getItem(pos);
					// The logged-in account is never put in selectedAccounts, so it cannot be
					// removed from here.
					if (loggedUser != null && account.userId.equals(loggedUser.userId))
						// skip the current logged in account
						continue;
					selectedAccounts.add(account);
				}
			}

			// any selected account the current logged in?
			if (max == 1 && selectedAccounts.size() == 0) {
				Utils.toast(activity, R.string.msg_logout_first_before_remove_this_account);
				mode.finish();
				return true;
			}

			if (selectedAccounts.size() > 0) {
				String msg = null;
				if (selectedAccounts.size() == 1) {
					msg = getString(R.string.msg_remove_selected_account);
				} else {
					// The plural text carries a #selected_accounts# placeholder that is replaced
					// by the count.
					msg = getString(R.string.msg_remove_selected_accounts).replace("#selected_accounts#",
							Integer.toString(selectedAccounts.size()));
				}
				MessageDialogFragment dlg = MessageDialogFragment.newInstance(msg);
				// The mode is not finished here; it is passed to RemoveAccountsAction together
				// with the list and its size.
				dlg.setPositiveListener(new RemoveAccountsAction(this, selectedAccounts, selectedAccounts.size(), mode));
				dlg.show(getFragmentManager(), null);
			}

			return true;
		}

		case R.id.menu_select_all: {
			int size = adapter.getCount();
			for (int i = 0; i < size; i++) {
				mListView.setItemChecked(i, true);
			}
			// The title is the full adapter count, since every row is now checked.
			mode.setTitle(Integer.toString(size));
			return true;
		}

		}
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		Activity activity = getActivity();

		currentAccount = PrefsManager.getInstance(activity).getLoggedInUser();

		// The adapter outlives view recreation, so the loading indicator and first load run once
		// per fragment instance; later calls only reattach the adapter to the new list.
		if (adapter == null) {
			adapter = new AccountListAdapter(this, activity);
			adapter.setListFrag(this);

			// while instantiated
			setLoading(true);

			loadTask = new AccountListTask(this, activity);
			loadTask.setRefreshFrag(this);
			Utils.executeAsyncTask(loadTask);
		}

		// Adding the footer before setAdapter and removing it right after lets loadMoreFooter be
		// added again later, since older ListView versions accept footers only before an adapter
		// is set.
		mListView.addFooterView(loadMoreFooter);
		mListView.setAdapter(adapter);
		mListView.removeFooterView(loadMoreFooter);
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// delete
		MenuItem item = menu.add(0, R.id.menu_delete, 0, R.string.menu_delete);
		item.setIcon(android.R.drawable.ic_menu_delete);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// select all
		menu.add(0, R.id.menu_select_all, 0, R.string.menu_select_all);
		// inverse selection
		menu.add(0, R.id.menu_inverse_select, 0, R.string.menu_inverse_select);

		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		MenuItem item = menu.add(0, R.id.menu_add, 0, R.string.menu_add_account);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item.setIcon(R.drawable.ic_action_new);
		// Refresh goes in group 123, apart from the add item; onPrepareOptionsMenu finds it by id
		// to disable it.
		menu.add(123, R.id.menu_refresh, 0, R.string.menu_refresh);
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Nothing is reset once the fragment is gone. Otherwise actionMode is cleared so the next
		// long press opens a fresh mode, and all checks are dropped.
		if (getActivity() == null || isDetached())
			return;

		actionMode = null;
		mListView.clearChoices();
		adapter.notifyDataSetChanged();
	}

	@OnItemClick(R.id.listview)
	public void onItemClick(int position) {
		if (mListView == null) {
			return;
		}
		//
		// see if the current is in choice mode
		//
		int selectedNumbers = mListView.getCheckedItemCount();
		// In action mode the multi-choice list has already toggled the tapped row, so the tap only
		// updates the title, or ends the mode when nothing is checked.
		if (actionMode != null) {
			if (selectedNumbers == 0) {
				actionMode.finish();
			} else {
				actionMode.setTitle(Integer.toString(selectedNumbers));
			}
			return;
		}

		// cancel the click mark
		mListView.setItemChecked(position, false);

		Activity activity = getActivity();

		FlickrAccount account = adapter.getItem(position);
		FlickrAccount logged = PrefsManager.getInstance(activity).getLoggedInUser();
		// Tapping the account that is already logged in does nothing.
		if ( logged != null && logged.userId.equals(account.userId)) {
			return;
		}
		// switching...
		PrefsManager.getInstance(activity).setLoggedInUser(account);

		if (activity instanceof MainActivity) {
			// check whether the account has any backup item
			if (PrefsManager.getInstance(activity).hasBackupItems(account)) {
				InstantUploadService.startWithMode(activity, true);
			} else {
				InstantUploadService.startWithMode(activity, false);
			}

			MainActivity main = (MainActivity) activity;
			main.reloadAccount();
		}
	}

	@OnItemLongClick(R.id.listview)
	public boolean onItemLongClick(int position) {
		// A long press toggles the row itself. A count of zero ends any open mode; any other count
		// opens the mode if needed and shows the count. Returning true consumes the press, so no
		// click follows.
		boolean checked = mListView.isItemChecked(position);
		mListView.setItemChecked(position, !checked);
		int count = mListView.getCheckedItemCount();

		if (count == 0) {
			if (actionMode != null) {
				actionMode.finish();
			}
		} else {
			if (actionMode == null) {
				actionMode = getActivity().startActionMode(this);
			}
			actionMode.setTitle(Integer.toString(count));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = false;
		Activity activity = getActivity();
		switch (item.getItemId()) {
		case R.id.menu_add:
			// The logged-in user is cleared before login starts, and the browser preference picks
			// between the in-app login screen and the external-browser flow.
			PrefsManager.getInstance(activity).clearLoggedInUser();

			Intent intent;
			if (PrefsManager.getInstance(activity).isInternalBrowser()) {
				intent = new Intent(activity, MyAuthActivity.class);
			} else {
				intent = new Intent(activity, AccessTokenAuthActivity.class);
			}
			startActivity(intent);
			retValue = true;
			break;

		case R.id.menu_refresh:
			setLoading(false);
			loadTask = new AccountListTask(this, activity);
			loadTask.setRefreshFrag(this);
			Utils.executeAsyncTask(loadTask);
			retValue = true;
			break;

		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False tells the framework the action menu needs no update.
		return false;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// avoid double loading
		if (loadTask != null) {
			MenuItem item = menu.findItem(R.id.menu_refresh);
			item.setEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Activity activity = getActivity();

		FlickrAccount logged = PrefsManager.getInstance(activity).getLoggedInUser();

		// A login made while currentAccount was null makes MainActivity reload. Otherwise, if no
		// task has been started yet, the list is loaded with pull-to-refresh locked.
		if (currentAccount == null && logged != null) {
			// switch from zero to present account
			if (activity instanceof MainActivity) {
				MainActivity main = (MainActivity) activity;
				main.reloadAccount();
			}
		} else {
			if (loadTask == null) {
				lockPullRefresh();
				loadTask = new AccountListTask(this, activity);
				loadTask.setRefreshFrag(this);
				Utils.executeAsyncTask(loadTask);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Activity activity = getActivity();
		// The title offers login when nobody is logged in, and account switching otherwise.
		if (PrefsManager.getInstance(activity).getLoggedInUser() == null) {
			activity.setTitle(R.string.menu_main_drawer_login);
		} else {
			activity.setTitle(R.string.menu_main_drawer_switch_account);
		}
	}
}
