/*
 * Lets the user pick a photoset from a paged, pull-to-refresh list and returns the choice in the
 * result intent with the move-to-set flag. Each page is fetched by a SetsLoadTask2. Its reference
 * is held in loader while it runs, and the task clears it when it finishes, stores the received
 * page in pageData and fills the adapter. Arguments read in onViewCreated decide which synthetic
 * rows and extra sets the task puts on page 1, and which photo and set it filters by. Scrolling
 * asks for the next page only while no load is running and more pages remain.
 */
package tw.mivetra.flickrbot;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.List;

import tw.mivetra.flickrbot.abs.AbsCollectionsChooseFrag;
import tw.mivetra.flickrbot.abs.CollectionsChooseAdapter;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetsPage;
import tw.mivetra.weaklib.Utils;

public class SetsChooseFrag extends AbsCollectionsChooseFrag<Photoset> {

	/**
	 * Set when a page load starts and cleared by the task when it completes; checked to block
	 * overlapping loads and to disable menu items.
	 */
	SetsLoadTask2 loader = null;
	/**
	 * Last page received; stays null until the first success, which the task uses to choose
	 * between a full error and a retry footer.
	 */
	PhotosetsPage pageData = null;
	boolean skipPrompt = false;
	boolean skipNotInSet = false;
	private String setId = null;
	List<Photoset> extraSets = null;
	private boolean moveToSet = false;
	private String[] photoIds2 = null;
	
	@Override
	protected Intent buildResultIntent(Photoset photoset) {
		Intent intent = super.buildResultIntent(photoset);
		intent.putExtra("tw.mivetra.flickrbot.EXTRA_MOVE_TO_SET", moveToSet);
		return intent;
	}
	
	@Override
	protected void loadData() {
		showLoadingFooter();
		loadPage(pageData.page + 1);
	}

	private void loadPage(int page) {
		
		// Copied into a local so the override below never changes the fragment's own photoId.
		String photoId = this.photoId;
		// a single selected photo takes precedence over the fragment's photo
		if (photoIds2 != null && photoIds2.length == 1) {
			photoId = photoIds2[0];
		}
		
		// The photo id fills the task's setId slot and setId fills its notInSetId slot: the task
		// drops the sets this photo already belongs to, then the set named by setId.
		loader = new SetsLoadTask2(this, getActivity(), photoId, setId);
		loader.setRefreshFrag(this);
		Utils.executeAsyncTask(loader, new Integer[]{page});
	}

	@Override
	public void onRefreshStarted(View view) {
		loadPage(1);
	}

	@Override
	protected void bindItemView(Photoset ps, int position,
			AbsCollectionsChooseFrag.ViewHolder holder) {
		// Ids with the flickr_ prefix get a trailing star to set them apart from other sets.
		if (ps.id != null && ps.id.startsWith("flickr_")) {
			holder.title.setText(ps.title + " *");
		} else {
			holder.title.setText(ps.title);
		}
	}

	@Override
	protected void loadItems() {
		if (loader != null || isMessageShown()) {
			return;
		}

		// Requests more only while pages remain: after page 2 of 3 it loads page 3, after page 3
		// of 3 it stops.
		if (pageData.page + 1 <= pageData.pages) {
			showLoadingFooter();
			loadPage(pageData.page + 1);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retaining the instance keeps the adapter and any running loader across configuration
		// changes, so the check below starts the first load only once.
		setRetainInstance(true);

		if (adapter == null) {
			adapter = new CollectionsChooseAdapter(this, getActivity());
			adapter.setListFrag(this);

			setLoading(true);
			loadPage(1);
		}
		// Adding the footer before setAdapter and removing it afterwards lets footers be added
		// later; some platform versions accept footer views only before an adapter is set.
		mListView.addFooterView(loadMoreFooter);
		mListView.setAdapter(adapter);
		mListView.removeFooterView(loadMoreFooter);

	}

	@Override
	public void onDestroy() {
		if (loader != null) {
			// Stops the running page load when the fragment is destroyed.
			loader.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			setLoading(false);
			loadPage(1);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (loader != null) {
			menu.setGroupEnabled(123, false);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		skipPrompt = args.getBoolean("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_PROMPT", false);
		skipNotInSet = args.getBoolean("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_NOT_IN_SET", false);
		setId = args.getString("tw.mivetra.flickrbot.EXTRA_SET_ID");
		moveToSet = args.getBoolean("tw.mivetra.flickrbot.EXTRA_MOVE_TO_SET", false);
		photoIds2 = args.getStringArray("tw.mivetra.flickrbot.EXTRA_PHOTO_IDS");
		
		String sets = args.getString("tw.mivetra.flickrbot.EXTRA_SETS");
		if (sets != null) {
			// The load task places these sets ahead of the fetched ones on page 1.
			extraSets = JsonUtils.photosetListFromJson(sets);
		}
	}
	
}
