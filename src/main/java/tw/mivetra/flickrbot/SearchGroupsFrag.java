/*
 * Searches groups from a SearchView and pages through the results in a list. search stores the
 * query, clears the list and starts a GroupSearchTask for page 1. Later pages are requested as
 * totalInfo.page + 1 while pages remain. searchTask guards search and loadItems against
 * overlapping requests; pull-to-refresh is turned off.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import tw.mivetra.flickrbot.abs.AbsGroupsFrag;
import tw.mivetra.flickrbot.abs.GroupAdapter;
import tw.mivetra.weaklib.Utils;

/**
 * Search for groups
 *
 *
 */
public class SearchGroupsFrag extends AbsGroupsFrag {

	@InjectView(R.id.search_field) SearchView mSearchField;

	final SearchView.OnQueryTextListener queryListener = new SearchGroupsQueryListener(this);

	String query = null;
	GroupSearchTask searchTask = null;

	/**
	 * Does not check searchTask; callers decide whether a task may start.
	 */
	private void startSearch(int page) {
		searchTask = new GroupSearchTask(this, getActivity(), query);
		searchTask.setRefreshFrag(this);
		Utils.executeAsyncTask(searchTask, page);
	}


	final void search(String q) {
		if ( searchTask != null ) {
			return;
		}

		// Blank or whitespace-only queries are ignored, leaving the previous query and results in
		// place.
		if ( q.trim().length() == 0 ) {
			return;
		}

		Activity activity = getActivity();
		query = q;

		// Hides the soft keyboard before the results load.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchField.getWindowToken(), 0);

		setLoading(true);
		// Old results are cleared only when a new search actually starts.
		adapter.clear();

		startSearch(1);
	}



	// ########################
	// 分頁管理
	// ########################

	// normal loading
	@Override
	protected void loadData() {
		// A null totalInfo means no page has loaded yet, so loading starts at page 1; otherwise it
		// continues from the page after the last one loaded. Unlike loadItems, this checks neither
		// searchTask nor the page count.
		if ( totalInfo == null ) {
			setLoading(true);
			startSearch(1);
		}
		// loading more (pagination)
		else {
			showLoadingFooter();
			startSearch(totalInfo.page + 1);
		}
	}


	@Override
	protected boolean allowsPullToRefresh() {
		return false;
	}


	/**
	 * Deliberately empty: pulling is off here (allowsPullToRefresh), and paging is handled by
	 * loadItems.
	 */
	@Override
	public void onRefreshStarted(View footerView) {
	}


	@Override
	protected void loadItems() {
		// totalInfo must be non-null here. Example: with page 3 of 3, 4 <= 3 fails and nothing
		// loads; with page 3 of 5, page 4 is requested.
		if ( searchTask == null && totalInfo.page+1 <= totalInfo.pages ) {
			showLoadingFooter();
			startSearch(totalInfo.page+1);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Activity activity = getActivity();

		activity.setTitle(R.string.menu_main_drawer_groups_search);

		if (adapter == null) {
			adapter = new GroupAdapter(this, activity, false);
			adapter.setListFrag(this);
		}

		// Same footer add-and-remove step as in the queue list, so the load-more footer can be
		// shown later.
		mListView.addFooterView(loadMoreFooter);
		mListView.setAdapter(adapter);
		mListView.removeFooterView(loadMoreFooter);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.groups_search_listview, container, false);

		ButterKnife.inject(this, view);

		loadMoreFooter = inflater.inflate(R.layout.load_more_footerview, null, false);

		mSearchField.setOnQueryTextListener(queryListener);
		mSearchField.setOnSuggestionListener(new SearchGroupsSuggestionListener(this));

		// The activity's searchable configuration supplies the field's suggestions.
		SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		SearchableInfo info = manager.getSearchableInfo(getActivity().getComponentName());
		mSearchField.setSearchableInfo(info);

		return view;
	}
}
