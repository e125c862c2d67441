/*
 * Shows one level of the user's collection tree in the inherited grid: the top level when no
 * collection id is given, otherwise the children of that collection. Loading goes through
 * CollectionsLoadTask, which writes back into this fragment's loadTask, collections and message
 * views. Tapping an item pushes another fragment onto the back stack. That is a CollectionsFrag
 * when the item has child collections and a PhotosetsFrag when it has none, so the user walks down
 * the tree one screen per level. The context menu adds a Share action, and the options menu adds
 * Refresh.
 */
package tw.mivetra.flickrbot;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.b.a.z;
import tw.mivetra.flickrbot.abs.AbsPhotoCollectionsFrag;
import tw.mivetra.flickrbot.abs.AbsPhotoCollectionsFrag$ViewHolder;
import tw.mivetra.flickrbot.abs.CollectionsThumbAdapter;
import tw.mivetra.flickrbot.dao.Collection;
import tw.mivetra.flickrbot.dao.Collections;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrUrls;
import tw.mivetra.weaklib.Utils;

/**
 * The collections tree
 * The levels structure:
 * 
 * collectionA
 *   collectionA-1
 *   collectionA-2
 *   
 * may have the structure
 * 
 * collectionA
 *   collectionA-1
 *     set1
 *     set2
 *   collectionA-2
 *     set3
 *     set4
 */
public class CollectionsFrag extends AbsPhotoCollectionsFrag<Collection> {
	/**
	 * Holds the load that is still pending. applyResult sets it back to null, so it is non-null
	 * only while a load is running, and onDestroy cancels it only in that case.
	 */
	CollectionsLoadTask loadTask;
	/**
	 * Holds the whole tree from the last successful load, set by CollectionsLoadTask. It stays
	 * null until a load succeeds.
	 */
	Collections collections = null;
	/**
	 * Id of the collection whose children are listed; null means the top level. onViewCreated
	 * reads it from the arguments.
	 */
	String collectionId = null;
	
	private void loadCollections(boolean refresh) {
		// The refresh flag becomes the task's forceReload, and the task reads collectionId once,
		// when it is created.
		loadTask = new CollectionsLoadTask(this, getActivity(), collectionId, refresh);
        loadTask.setRefreshFrag(this);
        Utils.executeAsyncTask(loadTask, new Void[0]);
	}

	@Override
	protected void loadItems() {
        setLoading(true);
        loadCollections(false);
	}

	@Override
	protected void openItem(int position, Collection item) {
	    // show its children
		Bundle bundle = new Bundle();
        // The child screen gets the same user uid plus the chosen collection's id and title, and
        // its onViewCreated reads the id and title back.
        bundle.putString("tw.mivetra.flickrbot.EXTRA_USER_UID", getUserUid());
		bundle.putString("tw.mivetra.flickrbot.EXTRA_COLLECTION_ID", item.id);
        bundle.putString("tw.mivetra.flickrbot.EXTRA_COLLECTION_TITLE", item.title);
        // if the collection has more sub collections, open a CollectionsFrag.
        // otherwise, open a PhotosetsFrag
        Fragment f = (item.collections.size() > 0) ? new CollectionsFrag() : new PhotosetsFrag();
        f.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        // getFragmentManager can return null while the fragment is not attached, and then the tap
        // is ignored.
        if (fm == null) {
        	return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Because of addToBackStack, Back returns to this level instead of leaving the screen.
        ft.replace(R.id.content_frame, f).addToBackStack(null).commit();
	}

	@Override
	protected void bindItem(int position, Collection item, AbsPhotoCollectionsFrag$ViewHolder viewHolder, z requester) {
		// display title
		if (item.title != null && item.title.length() > 0) {
			viewHolder.title.setText(item.title);
		} else {
		    viewHolder.title.setText(R.string.label_untitled);
		}
		
		// load a collection thumbnail
		if (item.iconlarge.startsWith("http")) {
			requester.a(item.iconlarge).a(viewHolder.thumb);
		} else {
			requester.a("https://www.flickr.com/" + item.iconlarge).a(viewHolder.thumb);
		}		
	}

	@Override
	public void onRefreshStarted(View v) {
		loadCollections(true);
	}

	@Override
	protected void refreshData() {
		// do nothing. 
	}

	@Override
	protected void downloadSelected() {
		// do nothing. 
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        CollectionsThumbAdapter adapter = getAdapter();
        // The long-pressed grid position picks the collection that the menu action works on.
        Collection e = (Collection) adapter.getItem(info.position);

        switch (item.getItemId()) {
        case R.id.menu_share:
        	String userUid = getUserUid();
        	// two ways to find the user id
        	String userId = (userUid != null ? userUid : PrefsManager.getInstance(getActivity()).getLoggedInUser().userId);
            String title = e.title;
            // The share link is built from the resolved user id and the collection's id, and the
            // collection title goes with it.
            String shareUrl = FlickrUrls.collectionUrl(userId, e.id);
            FlickrUrls.share(getActivity(), title, shareUrl);
        	return true;
        default:
        	return super.onContextItemSelected(item);
        }
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Share is added after any entries the base class has already placed in the menu.
		menu.add(0, R.id.menu_share, 0, R.string.menu_share);
	}

	@Override
	public void onDestroy() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			setLoading(true);
			// Refresh passes forceReload as true, unlike the first load.
			loadCollections(true);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// disable select all
		MenuItem mi = menu.findItem(R.id.menu_select);
		if (mi != null) {
		    mi.setVisible(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the total label from the stored tree. The count is the size of the tree's top
		// level, so a tree with 4 top-level collections puts 4 in place of #total#.
		if (mTopPanel.getVisibility() == View.VISIBLE && collections != null) {
			int cnt = collections.collections.size();
			mCountMsg.setText(getString(R.string.label_total_collections).replace("#total#", Integer.toString(cnt)));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		// With no id, collectionId stays null and the top level is listed. With no title, the
		// generic collections title is shown.
		collectionId = args.getString("tw.mivetra.flickrbot.EXTRA_COLLECTION_ID", null);
		String title = args.getString("tw.mivetra.flickrbot.EXTRA_COLLECTION_TITLE", null);
        if (title == null) {
            getActivity().setTitle(R.string.title_collections);
        } else {
            getActivity().setTitle(title);
        }
	}

}
