/*
 * Shows a user's groups as a paged list, fetching one page at a time through GroupListLoader. The
 * loader field acts as a busy flag: it is set when a fetch starts and cleared by the loader when
 * results arrive. While it is set, scroll-triggered loads are skipped and the refresh menu item is
 * disabled. totalInfo holds the last loaded page and the page count, so each next request asks for
 * page + 1.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import tw.mivetra.flickrbot.abs.AbsGroupsFrag;
import tw.mivetra.flickrbot.abs.GroupAdapter;
import tw.mivetra.weaklib.Utils;

/**
 * a fragment listing groups
 *
 */
public class GroupListFrag extends AbsGroupsFrag {

	GroupListLoader loader = null;
	String userUid = null;

	/**
	 * Each call replaces loader with a new task whose single parameter is the page number.
	 */
	private void loadGroups(int pageno) {
		loader = new GroupListLoader(this, getActivity(), userUid);
		loader.setRefreshFrag(this);
		Utils.executeAsyncTask(loader, pageno);
	}

	@Override
	protected void loadData() {
		if (totalInfo == null) {	// not yet load
			setLoading(true);
			loadGroups(1);
		}
		else {	// was loaded, load next page
			showLoadingFooter();
			loadGroups(totalInfo.page + 1);
		}
	}

	@Override
	public void onRefreshStarted(View v) {
		// A pull restarts at page 1.
		loadGroups(1);
	}

	@Override
	protected void loadItems() {
		if (loader != null) return;
		// Stops after the last page; e.g. with page 3 of 3 pages, nothing more is requested.
		if (totalInfo.page + 1 <= totalInfo.pages) {
			showLoadingFooter();
			loadGroups(totalInfo.page + 1);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Activity act = getActivity();
		act.setTitle(R.string.menu_main_drawer_groups);

		Bundle bundle = getArguments();
		// userUid must be read before loadGroups runs, because the loader takes it at
		// construction.
		userUid = bundle.getString("tw.mivetra.flickrbot.EXTRA_USER_UID");

		// The adapter is kept when the view is recreated, so the first load happens only when
		// there is no adapter yet.
		if (adapter == null) {
			adapter = new GroupAdapter(this, act, true);
			adapter.setListFrag(this);
			setLoading(true);
			loadGroups(1);
		}

		// On older platforms ListView wraps the adapter for footers only if a footer exists when
		// setAdapter is called; removing loadMoreFooter right after hides it until a load shows
		// it.
		mListView.addFooterView(loadMoreFooter);
		mListView.setAdapter(adapter);
		mListView.removeFooterView(loadMoreFooter);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add(0x7b, R.id.menu_refresh, 1, R.string.menu_refresh);
	}

	@Override
	public void onDestroy() {
		if (loader != null) loader.cancel(true);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			setLoading(false);
			loadGroups(1);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.menu_refresh);
		item.setEnabled(loader == null);
	}
}
