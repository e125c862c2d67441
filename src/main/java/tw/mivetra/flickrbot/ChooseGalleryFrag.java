/*
 * Shows a paged list of galleries to pick from and loads it one page at a time through
 * ChooseGalleryTask. The task writes its result back into this fragment's pageInfo, adapter and
 * loadTask fields, so the two classes share that state. A non-null loadTask means a request is in
 * flight. It gates loading more pages and the menu group. A page-1 result replaces the list, and
 * later pages append to it.
 */
package tw.mivetra.flickrbot;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import tw.mivetra.flickrbot.abs.AbsCollectionsChooseFrag;
import tw.mivetra.flickrbot.abs.AbsCollectionsChooseFrag.ViewHolder;
import tw.mivetra.flickrbot.abs.CollectionsChooseAdapter;
import tw.mivetra.flickrbot.dao.Gallery;
import tw.mivetra.flickrbot.flickr.gallery.GalleryPage;
import tw.mivetra.weaklib.Utils;

public class ChooseGalleryFrag extends AbsCollectionsChooseFrag<Gallery> {

	/**
	 * Set by loadPage and reset to null by the task's handleResult. Null therefore means no page
	 * request is running.
	 */
	ChooseGalleryTask loadTask = null;
	/**
	 * The last page the task returned. It stays null until the first success, and the task uses
	 * that null to choose a full-screen error over a retry footer.
	 */
	GalleryPage pageInfo = null;

	/*
	 * load page
	 */
	private void loadPage(int page) {
		// photoId comes from the superclass. When it is non-null, the task drops galleries that
		// already hold that photo.
		loadTask = new ChooseGalleryTask(this, getActivity(), photoId);
		loadTask.setRefreshFrag(this);
		Utils.executeAsyncTask(loadTask, new Integer[]{page});
	}

	@Override
	protected void loadData() {
		showLoadingFooter();
		// Requests the page after the last loaded one. For example, after page 2 has arrived it
		// asks for page 3.
		loadPage(pageInfo.page + 1);
	}

	@Override
	public void onRefreshStarted(View view) {
		loadPage(1);
	}

	@Override
	protected void bindItemView(Gallery item, int position, ViewHolder vh) {
		vh.title.setText(item.title + " (" + item.count_photos + "/" + item.count_videos + ")");
	}

	@Override
	protected void loadItems() {
		// Loads more only when no request is running, no message is shown and another page exists.
		// With page 3 of 3 loaded, 4 <= 3 fails and nothing is requested.
		if (loadTask == null && !isMessageShown() && pageInfo.page + 1 <= pageInfo.pages) {
			showLoadingFooter();
			loadPage(pageInfo.page + 1);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setRetainInstance(true);

		// The instance is retained, so on recreation the adapter survives and this first-time load
		// is skipped.
		if (adapter == null) {
			adapter = new CollectionsChooseAdapter(this, getActivity());
			adapter.setListFrag(this);
			setLoading(true);
			loadPage(1);
		}

		// Older ListView versions accept footer views only if one was added before setAdapter, so
		// the footer is added and removed around that call.
		mListView.addFooterView(loadMoreFooter);
		mListView.setAdapter(adapter);
		mListView.removeFooterView(loadMoreFooter);
	}

	@Override
	public void onDestroy() {
		// Stops an in-flight request so its result is not handled after the fragment is gone.
		if (loadTask != null)
			loadTask.cancel(true);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			setLoading(false);
			// The page-1 result makes the task clear the adapter, so this replaces the whole list.
			loadPage(1);
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Group 123 is disabled while loadTask is non-null, which blocks a second refresh until
		// the running one ends.
		if (loadTask != null) {
			menu.setGroupEnabled(123, false);
		}
	}

}
