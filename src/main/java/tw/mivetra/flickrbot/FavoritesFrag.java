/*
 * Shows a Flickr user's favourite photos on top of AbsPhotoFrag, reading the user id from the
 * argument set by newInstance; a null id means the logged-in account's own favourites. The first
 * load runs through FavoritesLoadTask. Later pages run through PagedPhotoLoader, with
 * FavoritesLoadListener handing results to onSearchResult. Unfavouriting is offered from action
 * mode and from the context menu, and both end in the base class's confirmUnfav. Whether the list
 * belongs to the logged-in account decides the per-photo button and the unfav action.
 */
package tw.mivetra.flickrbot;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.abs.AbsPhotoFrag;
import tw.mivetra.flickrbot.abs.AbsPhotoFrag$ViewHolder;
import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.photo.PhotoListResult;
import tw.mivetra.flickrbot.task.PagedPhotoLoader;
import tw.mivetra.weaklib.Utils;

public class FavoritesFrag extends AbsPhotoFrag<PhotoListResult> {

	/**
	 * The nsid is stored under the same extra key that FollowingPopupMenuListener uses for a user
	 * id; a null nsid marks the logged-in account's own list.
	 */
	public static FavoritesFrag newInstance(String nsid) {
    	FavoritesFrag frag = new FavoritesFrag();
        Bundle args = new Bundle();
        args.putString("tw.mivetra.flickrbot.EXTRA_USER_UID", nsid);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected PullRefreshTask<Integer, Void, PhotoListResult> createLoadTask() {
    	return new FavoritesLoadTask(this, getActivity(), getUserId());
    }

    
    @Override
    protected void bindThumb(final int position, Photo photo, final AbsPhotoFrag$ViewHolder holder) {
        String nsid = getUserId();
        FlickrAccount acc = PrefsManager.getInstance(getActivity()).getLoggedInUser();
        if (acc == null || nsid == null || nsid.equals(acc.userId)) {
        	holder.fav.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadPage(final String arg, final int requestCode, int page) {
        // Later pages go through PagedPhotoLoader, keyed by getMenuIndex() and the request code;
        // arg travels in the listener and is handed back with the result.
        PagedPhotoLoader task = new PagedPhotoLoader(getActivity(), getMenuIndex(), requestCode, page);
        task.setResultListener(new FavoritesLoadListener(this, arg));
        Utils.executeAsyncTask(task, new String[]{getUserId()});
    }
    
    @Override
	protected int getMenuIndex() {
		return 504;
	}

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        boolean handled = true;
        // With no activity, the mode is closed and the click is reported as handled, so nothing
        // below runs without an activity.
        if (getActivity() == null || isDetached()) {
            mode.finish();
            return true;
        }
        
        switch (item.getItemId()) {
            case R.id.menu_unfav:
            	// Action mode only adds unfav on the account's own list, so true is passed
            	// unconditionally, along with the live mode.
            	confirmUnfav(getCheckedPhotos(), true, mode);	
                break;
            default:
            	handled = super.onActionItemClicked(mode, item);
                break;
        }
        return handled;
    }
    
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Photo photo = getAdapter().getItem(info.position);
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.menu_unfav:
				// A one-item list reuses the batch confirmUnfav path; there is no action mode
				// here, hence null. Only the account's own list drops the photo.
				List<Photo> photos = new ArrayList<Photo>(1);
				photos.add(photo);
				String nsid = getUserId();
				confirmUnfav(photos, nsid == null
						|| nsid.equals(PrefsManager.getInstance(getActivity()).getLoggedInUser().userId), null);
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
		}
		return handled;
	}

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false aborts creation of the action mode.
        if (getActivity() == null || isDetached()) {
            return false;
        }
        FlickrAccount acc = PrefsManager.getInstance(getActivity()).getLoggedInUser();
        if (acc != null) {
            String nsid = getUserId();
            // Unfav is offered only on the account's own list (nsid null or equal to the account
            // id), the same case where bindThumb hides the per-photo button.
            if (nsid == null || nsid.equals(acc.userId)) {
            	MenuItem item = menu.add(0, R.id.menu_unfav, 2, R.string.menu_unfav);
            	item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                item.setIcon(R.drawable.ic_menu_unfav);
            }
        }
        return super.onCreateActionMode(mode, menu);
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Makes the base menu's browse item visible for every favourites row.
		MenuItem item = menu.findItem(R.id.menu_browse);
		item.setVisible(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	if (getUserId() == null) {
    		// no user given: these are the own favorites
        	getActivity().setTitle(R.string.menu_main_drawer_favorites);
        }
	}
}
