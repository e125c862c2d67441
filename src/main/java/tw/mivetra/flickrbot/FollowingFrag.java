/*
 * Shows the contacts the user follows, loaded page by page through FollowingLoadTask and filtered
 * by the action bar's list navigation. onCreateView sets up the navigation spinner, and
 * onActivityCreated creates the adapter once and starts loading page 1. loadData either starts
 * over or asks for the page after paging.page. Tapping a row opens FlickrUserActivity for that
 * contact, and confirmUnfollow shows a dialog whose positive action goes to
 * UnfollowConfirmListener.
 */
package tw.mivetra.flickrbot;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnItemClick;

import tw.mivetra.flickrbot.abs.AbsMyListViewFrag;
import tw.mivetra.flickrbot.dao.ContactData;
import tw.mivetra.flickrbot.flickr.contact.ContactList;
import tw.mivetra.weaklib.Utils;

public class FollowingFrag extends AbsMyListViewFrag {

	/**
	 * Latest load task; onPrepareOptionsMenu disables refresh while this is non-null.
	 */
	FollowingLoadTask contactsTask = null;
	FollowingAdapter contactsAdapter = null;
	/**
	 * Null makes loadData start at page 1; otherwise it asks for paging.page + 1.
	 */
	ContactList paging = null;

	private FollowingSpinnerAdapter navigationAdapter;

	/**
	 * Created by showProgress on its first call and kept after that; dismissProgress only hides
	 * it.
	 */
	ProgressDialog progressDialog = null;

	void confirmUnfollow(ContactData contact) {
		// The #user# placeholder in the string resource is replaced with the contact's user name.
		String message = getString(R.string.msg_unfollow_user).replace("#user#", contact.username);
		MessageDialogFragment dialog = MessageDialogFragment.newInstance(message);
		dialog.setPositiveListener(new UnfollowConfirmListener(this, contact));
		dialog.show(getFragmentManager(), null);
	}

	/**
	 * Maps the selected navigation index to a filter: 1 gives "friends", 2 "family" and 3 "both";
	 * index 0 or any other value gives null.
	 */
	private String getFilterType() {

		String type = null;

		switch (getActivity().getActionBar().getSelectedNavigationIndex()) {
		case 1:
			type = "friends";
			break;
		case 2:
			type = "family";
			break;
		case 3:
			type = "both";
			break;
		}

		return type;
	}

	@Override
	protected void loadData() {

		// The first load shows the full loading state, and later loads show only the footer; for
		// example, paging.page 3 loads page 4.
		if (paging == null) {
			setLoading(true);
			loadContacts(1);
		} else {
			showLoadingFooter();
			loadContacts(paging.page + 1);
		}

	}

	@Override
	public void onRefreshStarted(View v) {
		loadContacts(1);
	}

	void loadContacts(int page) {
		// Each call builds a new task with the current filter and the fixed string "name",
		// replacing the previous reference.
		contactsTask = new FollowingLoadTask(this, getActivity(), getFilterType(), "name");
		contactsTask.setRefreshFrag(this);
		Utils.executeAsyncTask(contactsTask, page);
	}

	/**
	 * A single listener shared by all rows; it is given this fragment.
	 */
	final View.OnClickListener clickListener = new FollowingMoreClickListener(this);

	@Override
	protected int getItemCount() {
		// Zero until the adapter exists.
		return contactsAdapter == null ? 0 : contactsAdapter.getCount();
	}

	protected final void dismissProgress() {
		// Only a dialog that is showing is dismissed; the instance stays in the field.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected final void showProgress() {
		// Only the first call builds and shows the dialog; later calls do nothing while the field
		// is non-null.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			// The user cannot close it with back or an outside tap, so only a dismiss call in code
			// closes it.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.msg_processing));
			progressDialog.setOnDismissListener(new FollowingDismissListener(this));
			progressDialog.show();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// The adapter field survives view recreation, so only the first pass creates it and loads
		// page 1; later passes reattach the same adapter.
		if (contactsAdapter == null) {
			setLoading(true);
			contactsAdapter = new FollowingAdapter(this, getActivity());
			contactsAdapter.setListFrag(this);
			loadContacts(1);
		}
		// the footer is added before setAdapter so the list can show it later on
		mListView.addFooterView(loadMoreFooter);
		mListView.setAdapter(contactsAdapter);
		// Removed right after setAdapter, so the footer stays hidden until it is added again.
		mListView.removeFooterView(loadMoreFooter);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Null before onCreateView; notifying lets the spinner redraw its rows after the
		// configuration change.
		if (navigationAdapter != null) {
			navigationAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add(0, R.id.menu_refresh, 1, R.string.menu_refresh);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = super.onCreateView(inflater, container, savedInstanceState);

		ButterKnife.inject(this, root);

		Resources res = getResources();
		String[] spins = res.getStringArray(R.array.followings_spin_list);

		ActionBar actionBar = getActivity().getActionBar();
		// List navigation replaces the title, and its selected index is what getFilterType reads.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		navigationAdapter = new FollowingSpinnerAdapter(this, getActivity(),
				getString(R.string.menu_main_drawer_following), spins);
		actionBar.setListNavigationCallbacks(navigationAdapter, new FollowingNavigationListener(this));

		return root;
	}

	@OnItemClick(R.id.listview)
	public void onItemClick(int position) {
		// Positions at or past the adapter count belong to the footer row, which holds no contact.
		if (position >= contactsAdapter.getCount())
			return;

		// The contact's nsid and username go to FlickrUserActivity, with menu index 0.
		ContactData item = contactsAdapter.getItem(position);
		Intent intent = new Intent(getActivity(), FlickrUserActivity.class);
		intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", item.nsid);
		intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_USERNAME", item.username);
		intent.putExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", 0);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean processed = true;

		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A refresh from the menu reloads page 1 with setLoading(false), unlike the first
			// load.
			setLoading(false);
			loadContacts(1);
			break;
		default:
			processed = super.onOptionsItemSelected(item);
			break;
		}

		return processed;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem item = menu.findItem(R.id.menu_refresh);
		// Refresh is disabled whenever a task reference is held.
		if (contactsTask != null) {
			item.setEnabled(false);
		}
	}
}
