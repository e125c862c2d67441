/*
 * Shows recent Flickr photos in the shared photo fragment layout and sets the screen title once
 * its view is made. A pull refresh uses RecentPhotosTask. loadPage runs a PagedPhotoLoader and
 * routes its result through RecentPhotosResultListener to onSearchResult. The context menu offers
 * Browse except on photos owned by the logged-in user.
 */
package tw.mivetra.flickrbot;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import tw.mivetra.flickrbot.abs.AbsPhotoFrag;
import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.photo.RecentPhotosResponse;
import tw.mivetra.flickrbot.task.PagedPhotoLoader;
import tw.mivetra.weaklib.Utils;

public class RecentPhotosFrag extends AbsPhotoFrag<RecentPhotosResponse> {

	@Override
	protected PullRefreshTask<Integer, Void, RecentPhotosResponse> createLoadTask() {
		return new RecentPhotosTask(this, getActivity());
	}

	@Override
	protected void loadPage(String query, int page, int photosPerPage) {
		// Passes this screen's menu index, 1002, along with the page and page size; the loader
		// runs through Utils.executeAsyncTask.
		PagedPhotoLoader task = new PagedPhotoLoader(getActivity(), getMenuIndex(), page, photosPerPage);
		task.setResultListener(new RecentPhotosResultListener(this, query));
		Utils.executeAsyncTask(task);
	}

	@Override
	protected int getMenuIndex() {
		return 1002;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Browse is made visible first, so the check below only ever has to hide it.
		menu.findItem(R.id.menu_browse).setVisible(true);
		PrefsManager prefs = PrefsManager.getInstance(getActivity());
		FlickrAccount account = prefs.getLoggedInUser();
		// no "Browse" for the logged-in user's own photos
		if ( account != null ) {
			// info.position picks the long-pressed photo from the adapter; with no logged-in user
			// this lookup is skipped.
			Photo p = getAdapter().getItem(info.position);
			if ( p.owner.equals(account.userId)) {
				menu.findItem(R.id.menu_browse).setVisible(false);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().setTitle(R.string.menu_main_drawer_recent);
	}

}
