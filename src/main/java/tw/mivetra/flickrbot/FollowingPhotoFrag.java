/*
 * Lists photos from followed contacts, with the optional user uid held in the fragment arguments.
 * Two load paths reach the superclass. FollowingPhotoTask reports through onPhotosLoaded, and each
 * paged request built in loadPage reports through a FollowingPhotoListener to onSearchResult.
 */
package tw.mivetra.flickrbot;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import tw.mivetra.flickrbot.abs.AbsPhotoFrag;
import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.flickr.photo.ContactsPhotosParser;
import tw.mivetra.flickrbot.task.PagedPhotoLoader;
import tw.mivetra.weaklib.Utils;

public class FollowingPhotoFrag extends AbsPhotoFrag<ContactsPhotosParser> {

	public static FollowingPhotoFrag newInstance(String userUid) {
		Bundle b = new Bundle();
		// The same key string GalleryListFrag uses for its user uid.
		b.putString("tw.mivetra.flickrbot.EXTRA_USER_UID", userUid);

		FollowingPhotoFrag f = new FollowingPhotoFrag();
		f.setArguments(b);
		return f;
	}

	@Override
	protected PullRefreshTask<Integer, Void, ContactsPhotosParser> createLoadTask() {
		return new FollowingPhotoTask(this, getActivity());
	}

	@Override
	protected void loadPage(String userId, int page, int action) {
		// A new loader is built per request, and the listener carries userId so the result comes
		// back to onSearchResult together with that id.
		PagedPhotoLoader task = new PagedPhotoLoader(getActivity(), getMenuIndex(), page, action);
		task.setResultListener(new FollowingPhotoListener(this, userId));
		// Page and action go into the constructor, so the execute arguments are empty.
		Utils.executeAsyncTask(task, new String[0]);
	}

	@Override
	protected int getMenuIndex() {
		// The fixed value 506 is what loadPage hands to PagedPhotoLoader.
		return 506;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Assumes the menu built by the superclass already contains menu_browse; this only makes
		// it visible.
		MenuItem mi = menu.findItem(R.id.menu_browse);
		mi.setVisible(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The title is set only when no user id was given.
		if(getUserId() == null) {
			getActivity().setTitle(R.string.menu_main_drawer_following_photo);
		}
	}

}
