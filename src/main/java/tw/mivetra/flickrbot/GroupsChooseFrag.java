/*
 * Lists groups page by page for choosing, loading each page with GroupsLoadTask. groupsLoader is
 * non-null while a load runs, and groupsPage holds the last page delivered;
 * GroupsLoadTask.deliverGroups clears the first and sets the second, so the next page is requested
 * only after the previous one arrives.
 */
package tw.mivetra.flickrbot;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import tw.mivetra.flickrbot.abs.AbsCollectionsChooseFrag;
import tw.mivetra.flickrbot.abs.AbsCollectionsChooseFrag.ViewHolder;
import tw.mivetra.flickrbot.abs.CollectionsChooseAdapter;
import tw.mivetra.flickrbot.dao.Group;
import tw.mivetra.flickrbot.flickr.groups.GroupPage;
import tw.mivetra.weaklib.Utils;

public class GroupsChooseFrag extends
		AbsCollectionsChooseFrag<Group> {

	GroupsLoadTask groupsLoader = null;
	GroupPage groupsPage = null;

	/*
	 * 
	 * 
	 * Private method(s)
	 */

	private void loadGroups(int pageNo) {
		// A new task is made for each page, given the base class's photoId.
		groupsLoader = new GroupsLoadTask(this, getActivity(), photoId);
		groupsLoader.setRefreshFrag(this);
		Utils.executeAsyncTask(groupsLoader, new Integer[] { pageNo });
	}

	/*
	 * 
	 * 
	 * Protected method(s)
	 */

	@Override
	protected void loadData() {
		showLoadingFooter();
		// Reads groupsPage, so a page must already have been delivered.
		loadGroups(groupsPage.page + 1);
	}

	@Override
	public void onRefreshStarted(View v) {
		loadGroups(1);
	}

	@Override
	protected void bindItemView(Group item, int position, ViewHolder holder) {
		holder.title.setText(item.name);
	}

	@Override
	protected void loadItems() {
		if (groupsLoader == null && !isMessageShown()) {
			// Example: after page 2 of 3 this loads page 3; after page 3 of 3 nothing more is
			// requested.
			if (groupsPage.page + 1 <= groupsPage.pages) {
				showLoadingFooter();
				loadGroups(groupsPage.page + 1);
			}
		}
	}

	/*
	 * 
	 * 
	 * Overrides
	 */

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retaining the instance keeps the adapter and loader across recreation, so only the first
		// creation starts loading.
		setRetainInstance(true);
		if (adapter == null) {
			// first time created
			adapter = new CollectionsChooseAdapter(this, getActivity());
			adapter.setListFrag(this);
			setLoading(true);

			loadGroups(1);
		}

		// Adding the footer before setAdapter and removing it right after lets the list accept
		// footers later; older Android versions support footers only when one was added before
		// setAdapter.
		mListView.addFooterView(loadMoreFooter);
		mListView.setAdapter(adapter);
		mListView.removeFooterView(loadMoreFooter);
	}

	@Override
	public void onDestroy() {
		if (groupsLoader != null) {
			// Cancels a load still running.
			groupsLoader.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			setLoading(false);
			loadGroups(1);
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (groupsLoader != null) {
			// Items in menu group 123 stay disabled while a load runs.
			menu.setGroupEnabled(123, false);
		}
	}
}
