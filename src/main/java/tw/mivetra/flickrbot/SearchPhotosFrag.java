/*
 * Searches photos by text and category, optionally limited to the logged-in user's photos or to a
 * preset user. With the search panel shown, search reads the query, the spinner position and the
 * only-me box. When the arguments set the no-panel flag, the panel is hidden and onActivityCreated
 * searches at once with the tag from the arguments and category 1. The category, text and user id
 * are kept in fields so that createLoadTask, loadPage and the viewer intent repeat the same
 * search. Nothing loads on its own; results appear only after search runs.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SearchView;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import tw.mivetra.flickrbot.abs.AbsPhotoFrag;
import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.photo.SearchPhotosParser;
import tw.mivetra.flickrbot.task.PagedPhotoLoader;
import tw.mivetra.flickrbot.viewer.SearchPhotoImageViewActivity;
import tw.mivetra.weaklib.Utils;

public class SearchPhotosFrag extends AbsPhotoFrag<SearchPhotosParser> {

	/**
	 * The user filter of the last search; when null, loadPage falls back to getUserId().
	 */
	private String userUid = null;

	@InjectView(R.id.search_panel) View mSearchPanel;
	@InjectView(R.id.search_category) Spinner mSpinner;
	@InjectView(R.id.search_field) SearchView mSearchField;
	@InjectView(R.id.only_me) CheckBox mOnlyMeCb;

	/**
	 * -1 until a search runs; afterwards it is the spinner position, or 1 without a panel.
	 */
	private int searchCategory = -1;
	private String searchText = null;

	private boolean noSearchPanel = false;

	final SearchView.OnQueryTextListener queryListener = new SearchPhotosQueryListener(this);


	void search(String str) {
		// Ignored while the previous load task is still set.
		if ( loadTask != null ) {
			return;
		}

		Activity activity = getActivity();

		boolean onlyMe = false;

		// Only-me counts only when both the panel and the checkbox are visible; onViewCreated
		// shows the checkbox only when someone is logged in.
		if ( mSearchPanel.getVisibility() == View.VISIBLE ) {
			if ( mOnlyMeCb.getVisibility() == View.VISIBLE ) {
				onlyMe = mOnlyMeCb.isChecked();
			}

			searchCategory = mSpinner.getSelectedItemPosition();

			searchText = str;

			// searchCategory and searchText are already overwritten when a blank query returns
			// here.
			if ( searchText.trim().length() == 0 ) {
				return;
			}

			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchField.getWindowToken(), 0);
		}
		else {
			// Without a panel, searchText is the tag read from the arguments in onViewCreated, and
			// the category is fixed at 1.
			searchCategory = 1;
		}


		userUid = getUserId();

		// find my photoes
		if ( onlyMe ) {
			PrefsManager prefs = PrefsManager.getInstance(getActivity());
			FlickrAccount u = prefs.getLoggedInUser();
			// u is not null-checked; onlyMe can only be true if the checkbox was shown, which
			// needs a logged-in user.
			userUid = u.userId;
		}

		getAdapter().clear();
		setLoading(true);
		loadTask = new PhotoSearchTask(this, activity, searchCategory, searchText, userUid);
		loadTask.setRefreshFrag(this);
		// Every new search starts at page 1 with an empty list.
		Utils.executeAsyncTask(loadTask, 1);
		mSearchField.clearFocus();
	}



	@Override
	protected PullRefreshTask<Integer, Void, SearchPhotosParser> createLoadTask() {
		// Re-reads the only-me box now instead of reusing userUid, so if the box changed since the
		// last search, the user filter follows the box.
		Activity activity = getActivity();

		boolean onlyMe = false;
		if ( mSearchPanel.getVisibility() == View.VISIBLE ) {
			if ( mOnlyMeCb.getVisibility() == View.VISIBLE ) {
				onlyMe = mOnlyMeCb.isChecked();
			}
		}

		String uid = getUserId(); // pre-defined user uid

		String u = null;
		if ( onlyMe ) {
			// load my photo
			PrefsManager prefs = PrefsManager.getInstance(activity);
			FlickrAccount fu = prefs.getLoggedInUser();
			u = fu.userId;
		}
		else {
			u = uid;
		}

		return new PhotoSearchTask(this, activity, searchCategory, searchText, u);
	}


	@Override
	protected void loadPage(String url, int beginPage, int endPage) {
		PagedPhotoLoader task = new PagedPhotoLoader(
				getActivity(),
				getMenuIndex(),
				beginPage, endPage);

		task.setResultListener(new SearchPhotosResultListener(this, url));

		// All parameters are strings: the user id, the text and the category in decimal, so
		// category 1 is sent as "1".
		Utils.executeAsyncTask(task, userUid != null ? userUid : getUserId(), searchText, Integer.toString(searchCategory));
	}


	@Override
	protected int getMenuIndex() {
		return 1003;
	}


	@Override
	protected Intent createViewerIntent() {
		Intent intent = new Intent(getActivity(), SearchPhotoImageViewActivity.class);

		// Passes the same category, text and user filter so the viewer can continue this search.
		intent.putExtra("tw.mivetra.flickrbot.EXTRA_SEARCH_CATEGORY", searchCategory);
		intent.putExtra("tw.mivetra.flickrbot.EXTRA_SEARCH_STR", searchText);
		intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", userUid);

		return intent;
	}


	@Override
	protected boolean allowsPullToRefresh() {
		// Pull-to-refresh is allowed only in the no-panel mode, where the search terms are fixed.
		return noSearchPanel;
	}


	@Override
	protected boolean shouldAutoLoad() {
		return false;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onViewCreated has already run, so noSearchPanel and searchText come from the arguments.
		if ( noSearchPanel ) {
			search(searchText);
		}
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Browse starts out visible; the checks below may offer more items or hide it.
		super.onCreateContextMenu(menu, v, menuInfo);

		// browse is shown by default
		menu.findItem(R.id.menu_browse).setVisible(true);

		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;

		Activity activity = getActivity();
		final String uid = getUserId();

		Photo p = getAdapter().getItem(acmi.position);

		PrefsManager prefs = PrefsManager.getInstance(activity);
		FlickrAccount user = prefs.getLoggedInUser();



		// Own photo: offer add-to-set and hide browse. Someone else's public photo with
		// safety_level 0: offer add-to-gallery instead.
		if ( user != null ) {
			// self photo, offers add to set
			if ( p.owner.equals(user.userId) ) {
				menu.findItem(R.id.menu_add_to_set).setVisible(true);
				// hide Browse
				menu.findItem(R.id.menu_browse).setVisible(false);
			}

			// maybe can be added into my gallery
			else if ( p.safety_level == 0 && p.ispublic ) {
				menu.findItem(R.id.menu_add_to_gallery).setVisible(true);
			}


			// offers delete photo
			if ( uid != null ) {
				// Delete is offered only when the preset user is the logged-in account.
				if ( user.userId.equals(uid) ) {
					// enable delete
					menu.findItem(R.id.menu_delete).setVisible(true);
				}

			}

		}

		// hide browse in user mode
		if ( uid != null && p.owner.equals(uid) ) {
			// Browse is hidden for the preset user's own photos, whether or not anyone is logged
			// in.
			menu.findItem(R.id.menu_browse).setVisible(false);
		}

	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_thumb_view, container, false);

		ButterKnife.inject(this, view);

		// The spinner entries come from R.array.search_options, and the selected position becomes
		// searchCategory.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.search_options, android.R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        mSpinner.setAdapter(adapter);


        mSearchField.setOnQueryTextListener(queryListener);
        mSearchField.setOnSuggestionListener(new SearchPhotosSuggestionListener(this));

		SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		SearchableInfo info = manager.getSearchableInfo(getActivity().getComponentName());
		mSearchField.setSearchableInfo(info);


        return view;
	}


    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if ( args != null ) {
        	// The tag becomes the search text, and the flag picks no-panel mode, which is false
        	// when missing.
        	searchText = args.getString("tw.mivetra.flickrbot.EXTRA_SEARCH_TAG");
        	noSearchPanel = args.getBoolean("tw.mivetra.flickrbot.EXTRA_NO_SEARCH_PANEL", false);
        }

        if ( noSearchPanel ) {
        	mSearchPanel.setVisibility(View.GONE);
        }


        // The only-me box is shown only in panel mode and only with a logged-in user.
        if ( !noSearchPanel ) {
        	PrefsManager prefs = PrefsManager.getInstance(getActivity());
        	FlickrAccount user = prefs.getLoggedInUser();
        	if ( user != null ) {
        		mOnlyMeCb.setVisibility(View.VISIBLE);
        	}
        }


        if ( getUserId() == null ) {
        	getActivity().setTitle(R.string.menu_main_drawer_search);
        }

	}
}
