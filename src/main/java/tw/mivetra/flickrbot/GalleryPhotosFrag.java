/*
 * Shows one gallery's photos in a grid and lets the owner reorder them, remove some or pick the
 * primary photo. The gallery arrives as JSON in the arguments and is parsed in onViewCreated;
 * every server call reads it afterwards. Organizing runs startSelection, then
 * GalleryActionCallback, then finishSelection and reorderPhotos. Removal goes through a confirm
 * dialog to RemovePhotosAction and RemoveResultCallback, and setting the primary photo reports
 * through SetPrimaryCallback. Owner-only menu items appear only when a user is logged in and
 * getUserId() is null or equals that user's id.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.abs.AbsPhotoFrag;
import tw.mivetra.flickrbot.abs.PhotoThumbAdapter;
import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Gallery;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.galleries.GalleryResponse2;
import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.flickrbot.task.GalleryTask;
import tw.mivetra.flickrbot.task.PagedPhotoLoader;
import tw.mivetra.flickrbot.viewer.GalleryPhotoImageViewActivity;
import tw.mivetra.weaklib.Utils;

public class GalleryPhotosFrag extends AbsPhotoFrag<GalleryResponse2> {

	/**
	 * The gallery being shown; null until onViewCreated parses it, and RemovePhotosAction rewrites
	 * its primary_photo_id before sending a removal.
	 */
	Gallery gallery = null;
	/**
	 * Grid choice mode saved by startSelection and restored by finishSelection; -1 until the first
	 * startSelection.
	 */
	private int choiceMode = -1;

	/*
	 * 
	 * Public method
	 */

	public static GalleryPhotosFrag newInstance(String gallery,
			String userUid) {
		// The gallery string is stored as is and read back by onViewCreated with
		// JsonUtils.galleryFromJson, so it must be in that JSON form.
		GalleryPhotosFrag frag = new GalleryPhotosFrag();

		Bundle args = new Bundle();
		args.putString("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", gallery);
		args.putString("tw.mivetra.flickrbot.EXTRA_USER_UID", userUid);

		frag.setArguments(args);

		return frag;
	}

	/*
	 * 
	 * Private method
	 */

	private void removeSelectedPhotos(final List<Photo> items,
			final ActionMode mode) {
		// Three outcomes: an empty list just ends the action mode if there is one, selecting every
		// photo is refused with a toast, and anything else asks for confirmation before
		// RemovePhotosAction sends the request.
		final PhotoThumbAdapter adapter = getAdapter();

		if (items.size() == 0) {
			if (mode != null) {
				mode.finish();
			}
			return;
		}
		if (items.size() == adapter.getCount()) {
			Utils.toast(getActivity(), R.string.msg_remove_all_photos_in_gallery);
			return;
		}
		String message;

		if (items.size() == 1) {
			message = getString(R.string.msg_remove_selected_item);
		} else {
			message = getString(R.string.msg_remove_selected_items);
			// Example: 3 selected photos turn the #selected_items# placeholder into "3"; a single
			// photo uses a message without a count.
			message = message.replace("#selected_items#", Integer.toString(items.size()));
		}
		MessageDialogFragment frag = MessageDialogFragment.newInstance(message);
		frag.setPositiveListener(new RemovePhotosAction(this, adapter, items, mode));
		frag.show(getFragmentManager(), null);
	}

	/**
	 * Undoes startSelection step by step: context menu back, pull-to-refresh back, saved choice
	 * mode restored. With revert false the edited order stays in the adapter for reorderPhotos to
	 * compare.
	 */
	final void finishSelection(boolean revert) {
		registerForContextMenu(mGridView);
		PhotoThumbAdapter adapter = getAdapter();
		mGridView.stopEditMode();
		mPtrLayout.setEnabled(true);
		mGridView.clearChoices();
		mGridView.setChoiceMode(choiceMode);
		mGridView.stopEditMode();
		if (revert) {
			// bring back the order from before editing
			adapter.restoreOriginalOrder();
		}
		// Selector drawing is turned back on 100 ms later by EnableSelectorTask, which skips the
		// change if the fragment is gone by then.
		mGridView.postDelayed(new EnableSelectorTask(this), 100);
		// Rebuilds the options menu so onPrepareOptionsMenu runs again.
		getActivity().invalidateOptionsMenu();
	}

	private void startSelection() {
		mGridView.clearChoices();
		mPtrLayout.setEnabled(false);
		// The current mode must be saved before it is overwritten, since finishSelection restores
		// exactly this value.
		this.choiceMode = mGridView.getChoiceMode();
		mGridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		mGridView.setDrawSelectorOnTop(false);
		mGridView.startEditMode();
		// The context menu stays unregistered during editing and is registered again in
		// finishSelection.
		unregisterForContextMenu(mGridView);
		// GalleryActionCallback ends the editing: save keeps and sends the order, any other exit
		// while still editing reverts it.
		getActivity().startActionMode(new GalleryActionCallback(this));
	}

	// sends the new order of all photos once a position differs from
	// the original order; the gallery keeps only the photos it is sent.
	final void reorderPhotos() {
		// compare to see which position is different
		PhotoThumbAdapter adapter = getAdapter();
		List<Photo> newPhotos = adapter.getItems();
		// Both lists are read at the same index, so the original list must be at least as long as
		// the current one.
		List<Photo> oldPhotos = adapter.getOriginalItems();
		int start = -1;

		// Scans from the end for a change. Example: old a,b,c,d and new b,a,c,d give start 1
		// and send "b,a,c,d".
		for (int i = newPhotos.size() - 1; i >= 0; --i) {
			Photo newPhoto = newPhotos.get(i);
			Photo oldPhoto = oldPhotos.get(i);
			if (!oldPhoto.id.equals(newPhoto.id)) {
				// last position whose photo has changed
				start = i;
				break;
			}
		}

		if (start == -1) {
			// the photo positions are all the same.
			return;
		}

		// Every photo id is sent, not only those from start onward, comma-joined in the current
		// order; an empty list never gets here because the scan leaves start at -1.
		StringBuilder sorted_photos = new StringBuilder(512);
		sorted_photos.append(newPhotos.get(0).id);
		if (newPhotos.size() > 1) {
			for (int i = 1; i < newPhotos.size(); ++i) {
				Photo _photo = newPhotos.get(i);
				sorted_photos.append(",").append(_photo.id);
			}
		}
		if (sorted_photos.length() > 0) {
			showProgressDialog();
			// Mode 3 gets the gallery id, the primary photo id and the comma-joined ids, the same
			// call RemovePhotosAction makes; ReloadCallback hides the progress dialog shown here.
			GalleryTask task = new GalleryTask(getActivity(), 3);
			task.setResultListener(new ReloadCallback(this));
			Utils.executeAsyncTask(
					task,
					new String[] { gallery.id, gallery.primary_photo_id,
							sorted_photos.toString() });
		}
	}

	/*
	 * 
	 * Protected method(s)
	 */

	// AbsPhotoFrag.................................................

	@Override
	protected PullRefreshTask<Integer, Void, GalleryResponse2> createLoadTask() {
		// Needs gallery already set by onViewCreated; the task loads pages of this gallery's
		// photos.
		return new PhotosLoadTask(this, getActivity(), gallery.id);
	}

	@Override
	protected UploadItem buildDownloadItem(Photo photo, int quality) {
		UploadItem item = super.buildDownloadItem(photo, quality);

		// Example: quality 1 sets both fields, 2 sets only mediaUrl to the gallery title, 3 sets
		// only bucket to the owner's username, and any other value leaves both as the base class
		// built them.
		if (quality == 1 || quality == 2) {
			item.mediaUrl = gallery.title;
		}

		if (quality == 1 || quality == 3) {
			item.bucket = gallery.username;
		}

		return item;
	}

	@Override
	protected void loadPage(String key, int pageNo, int pages) {
		// Results come back through PhotoLoadCallback, which passes key on to onSearchResult.
		PagedPhotoLoader task = new PagedPhotoLoader(getActivity(), getMenuIndex(), pageNo, pages);
		task.setResultListener(new PhotoLoadCallback(this, key));
		Utils.executeAsyncTask(task, new String[] { gallery.id });
	}

	@Override
	protected int getMenuIndex() {
		// Passed to PagedPhotoLoader as the menu index in loadPage.
		return 502000;
	}

	@Override
	protected Intent createViewerIntent() {
		Intent viewer = new Intent(getActivity(),
				GalleryPhotoImageViewActivity.class);
		// The viewer receives the gallery serialized with toJson.
		viewer.putExtra("tw.mivetra.flickrbot.EXTRA_GALLERY", JsonUtils.toJson(gallery));
		return viewer;
	}

	// Overrides..............................................

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (getActivity() == null || isDetached()) {
			// Without an activity the mode is just ended and the click consumed.
			mode.finish();
			return true;
		}
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.menu_remove_from_gallery:
			// remove selected photos
			removeSelectedPhotos(getCheckedPhotos(), mode);
			break;
		default:
			retval = super.onActionItemClicked(mode, item);
			break;
		}
		return retval;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo adaptercMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		PhotoThumbAdapter adapter = getAdapter();
		Activity activity = getActivity();

		// The photo at the long-pressed position; both menu actions below act on it.
		Photo photo = getAdapter().getItem(adaptercMenuInfo.position);

		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.menu_remove_from_gallery:
			// remove the photo from the flickr gallery
			List<Photo> items = new ArrayList<Photo>(1);
			items.add(photo);
			removeSelectedPhotos(items, null);
			break;
		case R.id.menu_set_primary_photo:
			// chose as gallery's primary photo
			StringBuilder wallowed_photos = new StringBuilder();
			int count = adapter.getCount();
			for (int i = 0; i < count; ++i) {
				Photo _photo = adapter.getItem(i);
				if (i != 0) {
					wallowed_photos.append(",");
				}
				wallowed_photos.append(_photo.id);
			}
			showProgressDialog();
			GalleryTask task = new GalleryTask(activity, 4);
			task.setResultListener(new SetPrimaryCallback(this));
			Utils.executeAsyncTask(task, new String[] { gallery.id, photo.id, wallowed_photos.toString() });
			break;
		default:
			retval = super.onContextItemSelected(item);
			break;
		}
		return retval;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		if (getActivity() == null || isDetached()) {
			return false;
		}
		PrefsManager prefsMgr = PrefsManager.getInstance(getActivity());
		FlickrAccount user = prefsMgr.getLoggedInUser();
		if (user != null) {
			String _user = getUserId();
			// Same owner test as the context and options menus: no user id set, or it equals the
			// logged-in account's id.
			if (_user == null || _user.equals(user.userId)) {
				// remove selected photos from the gallery
				MenuItem menuItem = menu.add(Menu.NONE, R.id.menu_remove_from_gallery, 2, R.string.menu_remove_from_gallery);
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
		}
		return super.onCreateActionMode(mode, menu);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		PhotoThumbAdapter adapter = getAdapter();

		Activity activity = getActivity();

		Photo photo = adapter.getItem(adapterMenuInfo.position);

		FlickrAccount user = PrefsManager.getInstance(activity)
				.getLoggedInUser();
		if (user != null) {
			// Relies on super.onCreateContextMenu having added each item looked up here.
			MenuItem add_to_gallery = menu.findItem(R.id.menu_add_to_gallery);
			add_to_gallery.setVisible(false);
			
			// A photo that is already primary gets no set-primary item.
			if (!photo.isprimary) {
				MenuItem set_primary_photo = menu.findItem(R.id.menu_set_primary_photo);
				set_primary_photo.setVisible(true);
			}

			String _user = getUserId();
			if (_user == null || _user.equals(user.userId)) {
				MenuItem add_to_other = menu.findItem(R.id.menu_add_to_other_gallery);
				add_to_other.setVisible(true);

				// remove from gallery menu
				MenuItem remove_from_gallery = menu.findItem(R.id.menu_remove_from_gallery);
				remove_from_gallery.setVisible(true);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		FlickrAccount user = PrefsManager.getInstance(getActivity()).getLoggedInUser();
		if (user != null) {
			String _user = getUserId();
			if (_user == null || _user.equals(user.userId)) {
				// The organize item goes in menu group 123.
				menu.add(123, R.id.menu_organize, 2, R.string.menu_organize);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.menu_organize:
			PhotoThumbAdapter adapter = getAdapter();
			// Organizing needs at least two photos; with fewer the item does nothing.
			if (adapter.getCount() > 1) {
				startSelection();
			}
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}

		return retval;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		FlickrAccount user = PrefsManager.getInstance(getActivity()).getLoggedInUser();
		if (user != null) {
			MenuItem item = null;
			PhotoThumbAdapter adapter = getAdapter();
			// With exactly one photo the organize item stays in the menu but disabled; a null
			// adapter disables it too.
			if (adapter == null || adapter.getCount() == 1) {
				if ((item = menu.findItem(R.id.menu_organize)) != null) {
					item.setEnabled(false);
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		String gallery_json = args.getString("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION");
		// Parses the gallery from the arguments set by newInstance; createLoadTask, loadPage,
		// reorderPhotos and the menu actions all read gallery afterwards.
		this.gallery = JsonUtils.galleryFromJson(gallery_json);
		getActivity().setTitle(this.gallery.title);
	}

}
