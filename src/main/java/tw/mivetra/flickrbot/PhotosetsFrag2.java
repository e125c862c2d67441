/*
 * Shows a user's photo sets in a grid, one page at a time, and handles opening, editing, deleting,
 * sharing, downloading and reordering them. LoadPhotosetsTask fills the grid, first with page 1
 * and then with later pages when refreshData asks, while pageInfo and loader decide whether more
 * can load. startOrganize puts the grid into edit mode under SelectionActionModeCallback,
 * refreshGrid takes it back out, and syncChangedSets sends the new order through a PhotosetTask.
 * Edit and delete, and the organize and collections menu entries, appear only for the logged-in
 * user's own sets.
 */
package tw.mivetra.flickrbot;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.abs.AbsPhotoCollectionsFrag;
import tw.mivetra.flickrbot.abs.AbsPhotoCollectionsFrag$ViewHolder;
import tw.mivetra.flickrbot.abs.CollectionsThumbAdapter;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrUrls;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetsPage;
import tw.mivetra.flickrbot.services.PhotoCollectionsGetService;
import tw.mivetra.flickrbot.task.PhotosetTask;
import tw.mivetra.weaklib.Utils;

import com.b.a.z;

public class PhotosetsFrag2 extends AbsPhotoCollectionsFrag<Photoset> {

	/**
	 * Paging state of the last loaded page; refreshData reads page and pages from it, and onResume
	 * reads total.
	 */
	PhotosetsPage pageInfo = null;
	/**
	 * The latest load task. refreshData loads more only while this is null, and
	 * onPrepareOptionsMenu disables the organize group while it is set.
	 */
	LoadPhotosetsTask loader;
	/**
	 * Choice mode that startOrganize saves and refreshGrid puts back; it stays -1 until organize
	 * first runs.
	 */
	private int choiceMode = -1;

	public static PhotosetsFrag2 newInstance(String userUid) {
		PhotosetsFrag2 frag = new PhotosetsFrag2();
		Bundle args = new Bundle();
		args.putString("tw.mivetra.flickrbot.EXTRA_USER_UID", userUid);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Each call replaces loader with a new task bound to this fragment, so only the newest load is
	 * tracked.
	 */
	private void loadPage(int page) {
		loader = new LoadPhotosetsTask(this, getActivity(), getUserUid());
		loader.setRefreshFrag(this);
		Utils.executeAsyncTask(loader, page);
	}

	/**
	 * Leaves edit mode, bringing back pull-to-refresh and the saved choice mode. With restoreState
	 * true the adapter also returns to its original order, which discards an unsaved reorder.
	 */
	void refreshGrid(boolean restoreState) {
		registerForContextMenu(mGridView);

		CollectionsThumbAdapter adp = getAdapter();

		mGridView.stopEditMode();
		mPtrLayout.setEnabled(true);
		mGridView.clearChoices();
		mGridView.setChoiceMode(choiceMode);
		mGridView.stopEditMode();

		if (restoreState) {
			adp.restoreOriginalOrder();
		}

		mGridView.postDelayed(new SelectorOnTopRunnable(this), 100);
		getActivity().invalidateOptionsMenu();
	}

	private void startOrganize() {
		mGridView.clearChoices();
		mPtrLayout.setEnabled(false);
		// The current choice mode must be saved before it is set to none, or refreshGrid would
		// restore none.
		choiceMode = mGridView.getChoiceMode();
		mGridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		mGridView.setDrawSelectorOnTop(false);
		mGridView.startEditMode();
		// The context menu stays off while editing, and refreshGrid registers it again.
		unregisterForContextMenu(mGridView);

		getActivity().startActionMode(new SelectionActionModeCallback(this));
	}

	/**
	 * Sends the new set order. orig holds the current items and sets holds the original ones.
	 * Scanning from the end finds the last index where they differ, and only the ids from 0
	 * through that index are sent, joined with commas. With original A,B,C,D and current B,A,C,D
	 * the scan stops at index 1 and sends "B,A"; an unchanged order sends nothing.
	 */
	final void syncChangedSets() {
		CollectionsThumbAdapter adp = getAdapter();
		List orig = adp.getItems();
		List sets = adp.getOriginalItems();

		int endIdx = -1;
		for (int i = orig.size() - 1; i >= 0; i--) {
			Photoset left = (Photoset) sets.get(i);
			Photoset right = (Photoset) orig.get(i);
			if (!left.id.equals(right.id)) {
				endIdx = i;
				break;
			}
		}
		if (endIdx == -1) {
			return;
		}
		StringBuilder sb = new StringBuilder(512);
		sb.append(((Photoset) orig.get(0)).id);
		if (orig.size() > 1) {
			for (int i = 1; i <= endIdx; i++) {
				Photoset p = (Photoset) orig.get(i);
				sb.append(",").append(p.id);
			}
		}
		if (sb.length() > 0) {
			showProgressDialog();
			PhotosetTask task = new PhotosetTask(getActivity(), 7);
			task.setResultListener(new LoadResultCallback(this, adp));
			Utils.executeAsyncTask(task, sb.toString());
		}
	}

	//
	// Override
	//

	@Override
	protected void loadItems() {
		// The initial load shows the loading state before page 1 is requested.
		setLoading(true);
		loadPage(1);
	}

	/**
	 * The set is passed as JSON to a PhotosetFragment that replaces this one on the back stack, so
	 * Back returns here; with no fragment manager nothing opens.
	 */
	@Override
	protected void openItem(int position, Photoset item) {
		PhotosetFragment frag = PhotosetFragment.newInstance(
				JsonUtils.toJson2(item), getUserUid());
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			fm.beginTransaction()
					.replace(R.id.content_frame, frag).addToBackStack(null).commit();
		}
	}

	/**
	 * An empty or null title shows the untitled label. Counts above 9999 show as 9999+, so 12000
	 * becomes 9999+ while 9999 stays as it is.
	 */
	@Override
	protected void bindItem(int position, Photoset item,
			AbsPhotoCollectionsFrag$ViewHolder holder, z ir) {

		String url = FlickrUrls.getThumbnailUrl(item);
		if (item.title != null && item.title.length() > 0) {
			holder.title.setText(item.title);
		} else {
			holder.title.setText(R.string.label_untitled);
		}

		holder.photoCnt.setVisibility(View.VISIBLE);
		if (item.photos > 9999) {
			holder.photoCnt.setText("9999+");
		} else {
			holder.photoCnt.setText(Integer.toString(item.photos));
		}

		holder.videoCnt.setVisibility(View.VISIBLE);
		if (item.videos > 9999) {
			holder.videoCnt.setText("9999+");
		} else {
			holder.videoCnt.setText(Integer.toString(item.videos));
		}

		ir.a(url).a(holder.thumb);
	}

	/**
	 * Pull-to-refresh reloads page 1 without calling setLoading.
	 */
	@Override
	public void onRefreshStarted(View view) {
		loader = new LoadPhotosetsTask(this, getActivity(), getUserUid());
		loader.setRefreshFrag(this);
		Utils.executeAsyncTask(loader, 1);
	}

	@Override
	protected void refreshData() {
		// The next page loads only when no loader is tracked, paging is known, pages are left and
		// no message is shown. On page 3 of 3 it stops, because 4 > 3.
		if (loader == null && pageInfo != null) {
			if (pageInfo.page + 1 <= pageInfo.pages) {
				if (!isMessageShown()) {
					showLoadingFooter();
					loadPage(pageInfo.page + 1);
				}
			}
		}
	}

	@Override
	protected void downloadSelected() {
		List list = new ArrayList();
		// The checked positions can hold false entries, so only the positions with a true value
		// are collected.
		SparseBooleanArray checkedItems = mGridView.getCheckedItemPositions();
		if (checkedItems == null || checkedItems.size() == 0) {
			return;
		}
		int num = checkedItems.size();

		CollectionsThumbAdapter adp = getAdapter();
		for (int i = 0; i < num; i++) {
			if (checkedItems.valueAt(i)) {
				Photoset p = (Photoset) adp.getItem(checkedItems.keyAt(i));
				list.add(p);
			}
		}
		if (list.size() == 0) {
			return;
		}

		// The download service is started once for each selected set, and each start gets that set
		// as JSON.
		for (Object o : list) {
			// start download service on sets.
			Intent i = new Intent(getActivity(), PhotoCollectionsGetService.class);
			i.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", 1);
			i.putExtra("tw.mivetra.flickrbot.EXTRA_SET", JsonUtils.toJson2((Photoset) o));
			getActivity().startService(i);
		}
	}

	//
	// Overrides
	//

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		CollectionsThumbAdapter adp = getAdapter();
		Photoset photoSet = (Photoset) adp.getItem(info.position);

		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.menu_download: {
			// start download service on photos in the set.
			Intent i = new Intent(getActivity(),
					PhotoCollectionsGetService.class);
			i.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", 1);
			i.putExtra("tw.mivetra.flickrbot.EXTRA_SET", JsonUtils.toJson2(photoSet));
			getActivity().startService(i);
			break;
		}
		case R.id.menu_share: {
			// A null user uid means the logged-in user's own sets, so the share link uses that
			// account's id.
			String userUid = getUserUid();
			if (userUid == null) {
				FlickrAccount account = PrefsManager
						.getInstance(getActivity()).getLoggedInUser();
				userUid = account.userId;
			}
			String link = FlickrUrls.getSetUrl(userUid, photoSet.id);
			FlickrUrls
					.share(getActivity(), photoSet.title, link);
			break;
		}
		case R.id.menu_edit: {
			Bundle args = new Bundle();
			args.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE",
					getString(R.string.dialog_title_sets));
			args.putString("tw.mivetra.flickrbot.EXTRA_TITLE", photoSet.title);
			args.putString("tw.mivetra.flickrbot.EXTRA_DESCRIPTION", photoSet.description);

			EditMetaDialog dialog = new EditMetaDialog();
			dialog.setArguments(args);
			dialog.setListener(new EditSetHandler(this, photoSet, adp));
			dialog.show(getFragmentManager(), null);
			break;
		}
		case R.id.menu_delete: {
			// PhotosetRemover removes the set only after the user confirms.
			MessageDialogFragment dialog = MessageDialogFragment
					.newInstance(getString(R.string.msg_remove_selected_item));
			dialog.setPositiveListener(new PhotosetRemover(this, adp, photoSet));
			dialog.show(getFragmentManager(), null);
			break;
		}
		default:
			ret = super.onContextItemSelected(item);
		}

		return ret;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		String userUid = getUserUid();
		FlickrAccount account = PrefsManager.getInstance(getActivity())
				.getLoggedInUser();
		// Edit and delete appear only when someone is logged in and the sets are theirs, meaning
		// no user uid was given or it equals the account id.
		if (account != null
				&& (userUid == null || account.userId.equals(userUid))) {
			menu.add(0, R.id.menu_edit, 0, R.string.menu_edit);
			menu.add(0, R.id.menu_delete, 0, R.string.menu_delete);
		}

		menu.add(0, R.id.menu_download, 0, R.string.menu_download);
		menu.add(0, R.id.menu_share, 0, R.string.menu_share);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		String userUid = getUserUid();
		FlickrAccount account = PrefsManager.getInstance(getActivity())
				.getLoggedInUser();
		if (account != null && (userUid == null || userUid.equals(account.userId))) {
			// Group 123 lets onPrepareOptionsMenu disable organize while loader is set.
			menu.add(123, R.id.menu_organize, 2, R.string.menu_organize);
			MenuItem item = menu.add(0, R.id.menu_collections, 3,
					R.string.menu_collections);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			item.setIcon(R.drawable.ic_action_collections);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.menu_refresh: {
			// Unlike loadItems, a manual refresh passes false to setLoading.
			setLoading(false);
			loadPage(1);
			break;
		}
		case R.id.menu_organize: {
			// Organize needs at least one set in the adapter.
			if (getAdapter().getCount() != 0) {
				startOrganize();
			}
			break;
		}
		case R.id.menu_collections: {
			Intent intent = new Intent(getActivity(), CollectionsActivity.class);
			intent.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", getUserUid());
			startActivity(intent);
			break;
		}
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (loader != null) {
			menu.setGroupEnabled(123, false);
		}

		FlickrAccount account = PrefsManager.getInstance(getActivity()).getLoggedInUser();
		if (account != null) {
			CollectionsThumbAdapter adp = getAdapter();
			// With zero or one set there is nothing to reorder, so organize is disabled.
			if (adp == null || adp.getCount() <= 1) {
				MenuItem item = menu.findItem(R.id.menu_organize);
				if (item != null) {
					item.setEnabled(false);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The #total# placeholder is replaced with the set count, so a total of 42 puts 42 into
		// the label.
		if (mTopPanel.getVisibility() == View.VISIBLE && pageInfo != null) {
			mCountMsg.setText(getString(R.string.label_total_albums).replace(
					"#total#", Integer.toString(pageInfo.total)));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The activity title is set only when no user uid was given, which is the logged-in user's
		// own sets.
		if (getUserUid() == null) {
			getActivity().setTitle(R.string.menu_main_drawer_sets);
		}
	}
}
