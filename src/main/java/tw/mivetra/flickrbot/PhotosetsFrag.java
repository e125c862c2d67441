/*
 * Lists the photo sets of one collection, whose id comes from the arguments. SetsLoadTask fetches
 * the collection tree, finds the collection, fills the adapter and then calls loadAllPhotosetInfo.
 * Each set's counts and thumbnail need a separate info request. These run on a three-thread pool
 * through PhotosetInfoLoader, and the results are cached in photosetInfos. bindItem shows counts
 * once an entry with an id is cached, and otherwise starts a request. Items can be opened in the
 * album screen, shared, or sent to the download service alone or as a checked group.
 */
package tw.mivetra.flickrbot;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import com.b.a.z;
import tw.mivetra.flickrbot.abs.AbsPhotoCollectionsFrag;
import tw.mivetra.flickrbot.abs.AbsPhotoCollectionsFrag$ViewHolder;
import tw.mivetra.flickrbot.abs.CollectionsThumbAdapter;
import tw.mivetra.flickrbot.dao.Collection;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.dao.PhotosetInfo;
import tw.mivetra.flickrbot.dao.SimplePhotoset;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrUrls;
import tw.mivetra.flickrbot.services.PhotoCollectionsGetService;
import tw.mivetra.weaklib.Utils;

public class PhotosetsFrag extends AbsPhotoCollectionsFrag<SimplePhotoset> {
	SetsLoadTask loadTask;
	/**
	 * Set by SetsLoadTask when the requested collection is found; onResume counts its sets.
	 */
	Collection collection = null;
	String collectionId = null;
	/**
	 * Created in onActivityCreated, so it must exist before the first bind calls loadPhotosetInfo.
	 */
	private ExecutorService executor = null;
	/**
	 * Keyed by set id and synchronized because pool threads write to it while the UI thread reads.
	 * An absent key means the info was never requested or the request failed. A present entry
	 * stops new requests for that set.
	 */
	Map<String, PhotosetInfo> photosetInfos = Collections.synchronizedMap(new HashMap<String, PhotosetInfo>());
	
	private void loadPhotosetInfo(final SimplePhotoset item) {
		// The lookup and the put below are separate calls, so two binds of the same item could
		// both see null; only UI-thread binds reach this path.
		PhotosetInfo pset = photosetInfos.get(item.id);
		
		try
		{
			if (pset == null) {
				// The placeholder goes in before the submit, so later binds find an entry and do
				// not submit again while the request runs.
				photosetInfos.put(item.id, new PhotosetInfo());
				// After onDestroy shuts the pool down, no new loader is submitted.
				if (!executor.isShutdown() && !executor.isTerminated()) {
					executor.submit(new PhotosetInfoLoader(this, getUserUid(), item.id));
				}
			}
		}
		catch (RejectedExecutionException e)
		{
		}
	}
	
	final void loadAllPhotosetInfo() {
		CollectionsThumbAdapter adapter = getAdapter();
		int count = adapter.getCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				loadPhotosetInfo((SimplePhotoset) adapter.getItem(i));
			}
		}
	}

	@Override
	protected void loadItems() {
        setLoading(true);
        loadSets();
	}

	@Override
	protected void openItem(int position, SimplePhotoset item) {
	    // open the photo set
		Photoset set = new Photoset();
		set.id = item.id;
		set.title = item.title;
		Intent i = new Intent(getActivity(), AlbumActivity.class);
		// Only id and title are copied into the Photoset sent as JSON, and the user uid goes along
		// so the album belongs to the same user.
		i.putExtra("tw.mivetra.flickrbot.EXTRA_SET", JsonUtils.toJson2(set));
		i.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", getUserUid());
		startActivity(i);
	}

	@Override
	protected void bindItem(int position, SimplePhotoset item, AbsPhotoCollectionsFrag$ViewHolder viewHolder, z requester) {
		// display title
		if (item.title != null && item.title.length() > 0) {
			viewHolder.title.setText(item.title);
		} else {
		    viewHolder.title.setText(R.string.label_untitled);
		}
		
		PhotosetInfo pset = photosetInfos.get(item.id);
		
		// An entry without an id is treated as not loaded yet, so it shows no counts.
		if (pset != null && pset.id != null) {
			// display a photo count.
			viewHolder.photoCnt.setVisibility(View.VISIBLE);

			// Counts above 9999 are capped for display, so 12000 shows 9999+ while 9999 shows
			// 9999.
			if (pset.count_photos > 9999) {
			    viewHolder.photoCnt.setText("9999+");
			} else {
			    viewHolder.photoCnt.setText(Integer.toString(pset.count_photos));
			}
			
			// display a video count.
			viewHolder.videoCnt.setVisibility(View.VISIBLE);

			if (pset.count_videos > 9999) {
				viewHolder.videoCnt.setText("9999+");
			} else {
				viewHolder.videoCnt.setText(Integer.toString(pset.count_videos));
			}

			// load a set thumbnail
			String url = FlickrUrls.thumbUrl(pset);
			requester.a(url).a(viewHolder.thumb);
		} else {
			// When no entry exists, this starts a request. When a placeholder without an id
			// exists, loadPhotosetInfo finds it and does nothing, so each set has at most one
			// request in flight.
			loadPhotosetInfo(item);
		}
	}
	
	private void loadSets() {
		// Every load here passes forceReload as true, whether it is the first load or a refresh.
		loadTask = new SetsLoadTask(this, getActivity(), true);
        loadTask.setRefreshFrag(this);
        Utils.executeAsyncTask(loadTask, new Void[0]);
	}

	@Override
	public void onRefreshStarted(View v) {
		loadSets();
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void downloadSelected() {
        List<Photoset> chooseds = new ArrayList<Photoset>();
		// Keys are adapter positions. An entry may hold false for a position that was checked and
		// then unchecked, so values are tested below.
		SparseBooleanArray bools = mGridView.getCheckedItemPositions();
        if (bools == null || bools.size() == 0) {
            return;
        }

        int size = bools.size();
        CollectionsThumbAdapter adapter = getAdapter();

        for (int i = 0; i < size; i++) {
            if (bools.valueAt(i)) {
                SimplePhotoset item = (SimplePhotoset) adapter.getItem(bools.keyAt(i));
                Photoset ps = new Photoset();
                ps.id = item.id;
                ps.title = item.title;
                chooseds.add(ps);
            }
        }

        // If every entry is false, no service is started.
        if (chooseds.size() == 0) {
            return;
        }

        // Starts the service once per selected set, each intent carrying one set as JSON with its
        // id and title.
        for (Photoset ps : chooseds) {
            Intent i = new Intent(getActivity(), PhotoCollectionsGetService.class);
            i.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", 1);
            String set = JsonUtils.toJson2(ps);
            i.putExtra("tw.mivetra.flickrbot.EXTRA_SET", set);
            getActivity().startService(i);
        }		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// At most three info requests run at once; the others wait in the pool's queue.
		executor = Executors.newFixedThreadPool(3);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        CollectionsThumbAdapter adapter = getAdapter();
        SimplePhotoset el = (SimplePhotoset) adapter.getItem(info.position);

        switch (item.getItemId()) {
        case R.id.menu_download:
    		// Only the set's id and title are sent to the download service.
    		Photoset ps = new Photoset();
    		ps.id = el.id;
    		ps.title = el.title;
        	Intent i = new Intent(getActivity(), PhotoCollectionsGetService.class);
            i.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", 1);
            i.putExtra("tw.mivetra.flickrbot.EXTRA_SET", JsonUtils.toJson2(ps));
            getActivity().startService(i);
            return true;
        case R.id.menu_share:
        	String userUid = getUserUid();
        	// two ways to find the user id
        	String userId = (userUid != null ? userUid : PrefsManager.getInstance(getActivity()).getLoggedInUser().userId);
            String shareUrl = FlickrUrls.photosetUrl(userId, el.id);
            FlickrUrls.share(getActivity(), el.title, shareUrl);
        	return true;
        default:
            return super.onContextItemSelected(item);
        }
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, R.id.menu_download, 0, R.string.menu_download);
		menu.add(0, R.id.menu_share, 0, R.string.menu_share);
	}

	@Override
	public void onDestroy() {
		// Interrupts running loaders and drops queued ones. The isShutdown check in
		// loadPhotosetInfo then blocks further submissions.
		executor.shutdownNow();
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// This refresh path calls setLoading with false, while loadItems calls it with true.
			setLoading(false);
            loadSets();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mTopPanel.getVisibility() == View.VISIBLE && collection != null) {
			// The count is the number of sets in the collection found by the last successful load.
			int cnt = collection.sets.size();
			mCountMsg.setText(getString(R.string.label_total_albums).replace("#total#", Integer.toString(cnt)));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		collectionId = args.getString("tw.mivetra.flickrbot.EXTRA_COLLECTION_ID", null);
		String title = args.getString("tw.mivetra.flickrbot.EXTRA_COLLECTION_TITLE", null);
		// There is no fallback here, so a missing title is passed on as null.
		getActivity().setTitle(title);
	}

}
