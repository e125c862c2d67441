/*
 * Shows a grid of galleries, optionally for the user whose uid is in the arguments, loaded page by
 * page through GalleryListTask. That task clears loadTask and stores pageInfo when it finishes.
 * Those two fields gate further paging, the count label and the menu group. Tapping a gallery
 * opens GalleryPhotosFrag in the content frame. The context menu and multi-select download start
 * PhotoCollectionsGetService once per gallery, and edits go through EditMetaDialog and
 * GalleryEditListener.
 */
package tw.mivetra.flickrbot;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import com.b.a.z;
import tw.mivetra.flickrbot.abs.AbsPhotoCollectionsFrag;
import tw.mivetra.flickrbot.abs.AbsPhotoCollectionsFrag$ViewHolder;
import tw.mivetra.flickrbot.abs.CollectionsThumbAdapter;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Gallery;
import tw.mivetra.flickrbot.flickr.FlickrUrls;
import tw.mivetra.flickrbot.flickr.gallery.GalleryPage;
import tw.mivetra.flickrbot.services.PhotoCollectionsGetService;
import tw.mivetra.weaklib.Utils;

public class GalleryListFrag extends AbsPhotoCollectionsFrag<Gallery> {

	/**
	 * Non-null while a page request runs; GalleryListTask.handleResult resets it.
	 */
	GalleryListTask loadTask;
	/**
	 * The last returned page, null until the first success. Its total drives the count label.
	 */
	GalleryPage pageInfo = null;

	public static GalleryListFrag newInstance(String userUid) {
		GalleryListFrag f = new GalleryListFrag();
		Bundle b = new Bundle();
		b.putString("tw.mivetra.flickrbot.EXTRA_USER_UID", userUid);
		f.setArguments(b);
		return f;
	}

	/*
	 * load page
	 */
	private void loadPage(int page) {
		// Assigned before execution so refreshData and onPrepareOptionsMenu see the request as
		// running.
		loadTask = new GalleryListTask(this, getActivity(), getUserUid());
		loadTask.setRefreshFrag(this);
		Utils.executeAsyncTask(loadTask, new Integer[]{page});
	}

	@Override
	protected void loadItems() {
		setLoading(true);
		loadPage(1);
	}

	@Override
	protected void openItem(int position, Gallery gallery) {
		// The gallery is passed to the new fragment as JSON, together with the same user uid.
		GalleryPhotosFrag f = GalleryPhotosFrag.newInstance(JsonUtils.toJson2(gallery), getUserUid());

		FragmentManager fm = getFragmentManager();
		// getFragmentManager returns null when the fragment is not attached, and then no
		// navigation happens.
		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			// Added to the back stack so Back returns to this grid.
			ft.replace(R.id.content_frame, f)
			.addToBackStack(null)
			.commit();
		}

	}

	@Override
	protected void bindItem(int position, Gallery item, AbsPhotoCollectionsFrag$ViewHolder vh, z requester) {
		String photoUrl = FlickrUrls.getPrimaryPhotoUrl(item);

		// A null or empty title shows the untitled label.
		if (item.title != null && item.title.length() > 0) {
			vh.title.setText(item.title);
		} else {
			vh.title.setText(R.string.label_untitled);
		}

		vh.photoCnt.setVisibility(View.VISIBLE);
		// Counts are capped for display: 12000 shows "9999+", while 9999 shows "9999".
		if (item.count_photos > 9999) {
			vh.photoCnt.setText("9999+");
		} else {
			vh.photoCnt.setText(Integer.toString(item.count_photos));
		}

		vh.videoCnt.setVisibility(View.VISIBLE);
		if (item.count_videos > 9999) {
			vh.videoCnt.setText("9999+");
		} else {
			vh.videoCnt.setText(Integer.toString(item.count_videos));
		}

		// Only a non-null primary photo URL is handed to requester.
		if (photoUrl != null) {
			requester.a(photoUrl).a(vh.thumb);
		}

	}

	@Override
	public void onRefreshStarted(View v) {
		// A pull always restarts from page 1.
		loadPage(1);
	}

	@Override
	protected void refreshData() {
		// Fetches the next page only when idle and after a first page exists. For example, with
		// page 2 of 5 loaded it requests page 3.
		if (loadTask == null && pageInfo != null) {
			if (pageInfo.page + 1 <= pageInfo.pages && !isMessageShown()) {
				showLoadingFooter();
				int page = pageInfo.page + 1;
				loadPage(page);
			}
		}
	}

	@Override
	protected void downloadSelected() {
		List<Gallery> gals = new ArrayList<Gallery>();
		// The array can hold positions whose value is false, meaning unchecked, so each value is
		// tested below.
		SparseBooleanArray selected = mGridView.getCheckedItemPositions();
		if (selected == null || selected.size() == 0) return;
		int size = selected.size();

		CollectionsThumbAdapter adapter = getAdapter();

		for (int i = 0; i < size; i++) {
			if (selected.valueAt(i)) {
				// keyAt gives the adapter position of a checked cell.
				Gallery gal = (Gallery) adapter.getItem(selected.keyAt(i));
				gals.add(gal);
			}
		}

		if (gals.size() == 0)
			return;

		// One service start per selected gallery, each carrying that gallery as JSON with
		// collection type 2.
		for (Gallery gallery : gals) {
			Intent svc = new Intent(getActivity(), PhotoCollectionsGetService.class);
			svc.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", 2);
			svc.putExtra("tw.mivetra.flickrbot.EXTRA_GALLERY", JsonUtils.toJson2(gallery));
			getActivity().startService(svc);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		CollectionsThumbAdapter adapter = getAdapter();

		// Resolves the gallery from the long-pressed position before any action is chosen.
		final Gallery gallery = (Gallery) adapter.getItem(info.position);
		boolean handled = false;

		Intent svc;

		switch (item.getItemId()) {
		case R.id.menu_download:
			svc = new Intent(getActivity(), PhotoCollectionsGetService.class);
			svc.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", 2);
			svc.putExtra("tw.mivetra.flickrbot.EXTRA_GALLERY", JsonUtils.toJson2(gallery));
			getActivity().startService(svc);
			handled = true;
			break;

		case R.id.menu_edit:
			Bundle b = new Bundle();
			b.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE",
					getString(R.string.dialog_title_galleries));
			b.putString("tw.mivetra.flickrbot.EXTRA_TITLE", gallery.title);
			b.putString("tw.mivetra.flickrbot.EXTRA_DESCRIPTION", gallery.description);

			// The dialog opens prefilled with the current title and description. The listener gets
			// the adapter so it can redraw after a successful save.
			EditMetaDialog et = new EditMetaDialog();
			et.setArguments(b);
			et.setListener(new GalleryEditListener(this, gallery, adapter));
			et.show(getFragmentManager(), null);
			handled = true;
			break;

		case R.id.menu_share:
			FlickrUrls.share(getActivity(), gallery.title, gallery.url);
			handled = true;
			break;

		default:
			handled = super.onContextItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		String userId = getUserUid();
		FlickrAccount user = PrefsManager.getInstance(getActivity()).getLoggedInUser();
		// Edit is offered only to a signed-in user viewing their own galleries, meaning the uid is
		// null or matches the account's id.
		if (user != null && (userId == null || user.userId.equals(userId))) {
			menu.add(0, R.id.menu_edit, 0, R.string.menu_edit);
		}
		menu.add(0, R.id.menu_download, 0, R.string.menu_download);
		menu.add(0, R.id.menu_share, 0, R.string.menu_share);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			setLoading(false);
			// The page-1 result makes GalleryListTask clear the adapter, so this replaces the
			// whole grid.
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
		// Group 123 stays disabled while a page request is in flight.
		if (loadTask != null) {
			menu.setGroupEnabled(123, false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rewrites the count when the fragment resumes, for example after returning from the back
		// stack, because the label text is not kept elsewhere. With a total of 42, "#total#"
		// becomes "42".
		if (mTopPanel.getVisibility() == View.VISIBLE && pageInfo != null) {
			mCountMsg.setText(getString(R.string.label_total_galleries).replace(
					"#total#", Integer.toString(pageInfo.total)));
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The title is set only when no user uid was given.
		if (getUserUid() == null) {
			getActivity().setTitle(R.string.menu_main_drawer_galleries);
		}
	}

}
