/*
 * Lists Person entries for one photo id, loaded page by page through FavoritesLoadTask2 into a
 * PersonAdapter on the base fragment's list view. The first page loads when the activity is
 * created, and later pages come through loadData. Pull-to-refresh and the refresh menu item reload
 * page 1, and tapping a row opens FlickrUserActivity for that person.
 */
package tw.mivetra.flickrbot;

import android.content.Intent;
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
import tw.mivetra.flickrbot.dao.Person;
import tw.mivetra.flickrbot.dao.PhotoFavorites;
import tw.mivetra.weaklib.Utils;

public class PhotoFavoritesFrag extends AbsMyListViewFrag {

	FavoritesLoadTask2 loadTask = null;

	PersonAdapter adapter = null;

	PhotoFavorites photos = null;

	private String photoId = null;

	final View.OnClickListener clickListener = new PersonMenuClickListener(this);

	void loadPage(int page) {
		loadTask = new FavoritesLoadTask2(this, getActivity(), photoId);
		loadTask.setRefreshFrag(this);
		Utils.executeAsyncTask(loadTask, new Integer[]{page});
	}

	@Override
	protected void loadData() {
		// photos holds the last loaded page. If nothing has loaded yet, the full loading state is
		// shown and page 1 is fetched. Otherwise the footer is shown and the next page is fetched;
		// for example, after page 2 it loads page 3.
		if (photos == null) {
			setLoading(true);
			loadPage(1);
		} else {
			showLoadingFooter();
			loadPage(photos.page + 1);
		}
	}

	@Override
	public void onRefreshStarted(View v) {
		loadPage(1);
	}

	@Override
	protected int getItemCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		Bundle b = getArguments();
		photoId = b.getString("tw.mivetra.flickrbot.EXTRA_PHOTO_ID");

		// A non-null adapter means this instance already holds data, so no new load is started.
		if (adapter == null) {
			setLoading(true);
			adapter = new PersonAdapter(this, getActivity());
			adapter.setListFrag(this);
			loadPage(1);
		}

		// The footer is added before setAdapter and removed right after. On older platform
		// versions a ListView only accepts footers later if one was present when its adapter was
		// set.
		mListView.addFooterView(loadMoreFooter);
		mListView.setAdapter(adapter);
		mListView.removeFooterView(loadMoreFooter);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add(0, R.id.menu_refresh, 1, R.string.menu_refresh);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = super.onCreateView(inflater, container, savedInstanceState);
		ButterKnife.inject(this, v);

		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

		return v;
	}

	@OnItemClick(R.id.listview)
	public void onItemClick(int position) {

		// Positions at or past the adapter's count belong to the footer row and are ignored.
		if (position >= adapter.getCount())
			return;

		Person person = adapter.getItem(position);

		Intent intent = new Intent(getActivity(), FlickrUserActivity.class);
		intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", person.nsid);
		intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_USERNAME", person.username);
		intent.putExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", 0);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_refresh:
			setLoading(false);
			loadPage(1);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.menu_refresh);
		// The refresh item stays disabled while loadTask holds a task.
		if (loadTask != null)
			item.setEnabled(false);
	}

}
