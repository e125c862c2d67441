/*
 * Lists photos in a paged thumbnail grid and offers per-photo actions, multi-select through an
 * action mode, and a fading three-image slideshow. Subclasses supply the load task, which gets
 * this fragment through setRefreshFrag; onPhotosLoaded clears the adapter and counters on page 1
 * and appends later pages, while onSearchResult appends the pages requested after the viewer moved
 * to another page. A non-null loadTask marks a running load, which blocks loadNextPage and
 * disables the refresh menu group. Context-menu actions start async tasks, dialogs or
 * sub-activities, whose request codes are handled in onActivityResult. Both action mode and the
 * slideshow lock pull-to-refresh and unlock it when they end.
 */
package tw.mivetra.flickrbot.abs;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.mivetra.flickrbot.ChoiceDialog;
import tw.mivetra.flickrbot.Donations;
import tw.mivetra.flickrbot.DonateDialogFragment;
import tw.mivetra.flickrbot.FlickrUserActivity;
import tw.mivetra.flickrbot.FollowOptionsDialog;
import tw.mivetra.flickrbot.GroupsChooseActivity;
import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.MediaListActivity;
import tw.mivetra.flickrbot.MessageDialogFragment;
import tw.mivetra.flickrbot.MyFlickrApp;
import tw.mivetra.flickrbot.PhotoEditActivity;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Gallery;
import tw.mivetra.flickrbot.dao.Group;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrUrls;
import tw.mivetra.flickrbot.flickr.PhotoList;
import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.flickrbot.task.DownloadTask;
import tw.mivetra.flickrbot.task.FavoriteTask;
import tw.mivetra.flickrbot.task.GalleryTask;
import tw.mivetra.flickrbot.task.GroupMembershipTask;
import tw.mivetra.flickrbot.task.PhotosetTask;
import tw.mivetra.flickrbot.viewer.NetworkImageViewActivity;
import tw.mivetra.weaklib.Utils;

public abstract class AbsPhotoFrag<T>
		extends
		AbsMyGridViewFrag implements ActionMode.Callback {

	@InjectView(R.id.slideshow_layout)
	View mSlideshowLayout;
	@InjectView(R.id.slideshow_flipper)
	ViewFlipper mFlipper;
	/**
	 * Starts at -1, and stopSlideshow sets it to 0; no other method in this class changes it.
	 */
	int slideshowPosition = -1;
	com.b.a.z imageRequester; // image loader
	/**
	 * initSlideshow attaches this to the flipper's fade-in animation, so each flip's fade-in is
	 * reported to PhotoFlipListener.
	 */
	final Animation.AnimationListener fadeListener = new PhotoFlipListener(this);
	/**
	 * Holds one image view per flipper child; initSlideshow fills all three slots.
	 */
	ImageView[] slideshowImages = new ImageView[3];
	/**
	 * startSlideshow counts up to three shown images plus up to two prefetched ones, so it holds
	 * at most 5 right after a start.
	 */
	int slideshowLoaded; // loaded count
	/**
	 * This is the next adapter position the slideshow will load. startSlideshow advances it once
	 * per image it shows, and stopSlideshow resets it to 0.
	 */
	int slideshowIndex = 0;
	/**
	 * Non-null while a load is running; onPhotosLoaded sets it back to null. loadNextPage and
	 * onPrepareOptionsMenu read it as the loading flag.
	 */
	protected PullRefreshTask<Integer, Void, T> loadTask = null;
	/**
	 * Set from startActionMode in onOptionsItemSelected and cleared in onDestroyActionMode;
	 * onItemClick uses it to choose between opening the viewer and updating the selection.
	 */
	protected ActionMode actionMode = null;
	// photo list
	PhotoList photoList = null;
	/**
	 * Keyed by owner uid and created empty in onViewCreated. onCreateContextMenu applies a stored
	 * level to the photo before deciding whether to offer follow or unfollow.
	 */
	Map<String, Integer> ownerContactLevels;
	// owner flickr uid
	private String userId = null;
	/**
	 * Created only once in onActivityCreated, so the loaded photos survive a recreated view and
	 * are attached to the new grid.
	 */
	PhotoThumbAdapter adapter = null;
	/**
	 * These cached display preferences are compared with fresh values in onResume, so rows are
	 * redrawn only when a setting has changed.
	 */
	private boolean showTitle = false;
	private boolean showOwner = false;
	private boolean showFavCount = false;
	/**
	 * These running sums over all loaded pages are reset when page 1 arrives; onPhotosLoaded shows
	 * them in the count label.
	 */
	private int loadedCount = 0;
	private int totalViews = 0;

	protected final String getPhotoUrl(Photo photo) {
		return FlickrUrls.getPhotoPageUrl(photo.owner, photo.id, photo.pathalias);
	}

	/**
	 * Sends the title, a blank line, then the URL as plain text through ACTION_SEND; for example,
	 * the title "Sunset" becomes "Sunset", an empty line, and the page URL.
	 */
	private void shareText(String title, String url) {
		Intent it = new Intent();
		it.setAction(Intent.ACTION_SEND);
		it.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + url);
		it.setType("text/plain");
		startActivity(it);
	}

	/**
	 * Shows progress, then runs a GalleryTask built with mode 2 on the gallery id and photo id, in
	 * that order; PhotoToGalleryCallback receives the result.
	 */
	private void addPhotoToGallery(String photoId,
			Gallery gallery) {

		showProgressDialog();

		GalleryTask task = new GalleryTask(getActivity(), 2);
		task.setResultListener(new PhotoToGalleryCallback(this, gallery));
		Utils.executeAsyncTask(task, gallery.id, photoId);
	}

	/**
	 * Same pattern as addPhotoToGallery, but the task takes the group's nsid first and the result
	 * goes to PhotoToGroupCallback.
	 */
	private void addPhotoToGroup(String photoId,
			Group group) {

		showProgressDialog();

		GroupMembershipTask task = new GroupMembershipTask(getActivity(),
				1);
		task.setResultListener(new PhotoToGroupCallback(this, group));
		Utils.executeAsyncTask(task, group.nsid, photoId);
	}

	/**
	 * Same pattern again: the photoset id comes first, then the photo id, and AddToSetCallback
	 * handles the result.
	 */
	private void addPhotoToSet(String photoId,
			Photoset photoset) {

		showProgressDialog();

		PhotosetTask task = new PhotosetTask(getActivity(),
				2);
		task.setResultListener(new AddToSetCallback(this, photoset));
		Utils.executeAsyncTask(task, photoset.id, photoId);
	}

	/**
	 * Each level from 0 to 4 first calls photo.unfollow(), then sets flags: 1 contact, 2 contact
	 * and friend, 3 contact and family, 4 all three. Level 0 adds nothing, and any other value
	 * leaves the photo untouched.
	 */
	void applyContactLevel(Photo photo,
			int level) {

		switch (level) {
		case 0:
			photo.unfollow();
			break;
		case 1:
			photo.unfollow();
			photo.contact_iscontact = true;
			break;
		case 2:
			photo.unfollow();
			photo.contact_iscontact = true;
			photo.contact_isfriend = true;
			break;
		case 3:
			photo.unfollow();
			photo.contact_iscontact = true;
			photo.contact_isfamily = true;
			break;
		case 4:
			photo.unfollow();
			photo.contact_iscontact = true;
			photo.contact_isfamily = true;
			photo.contact_isfriend = true;
			break;
		}
	}

	/**
	 * The chooser's result returns under request code 7132, which onActivityResult passes to
	 * addPhotoToGroup.
	 */
	private void chooseGroup(Photo photo) {
		Activity activity = getActivity();
		if (activity == null) return;

		Intent it = new Intent(activity, GroupsChooseActivity.class);
		it.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photo.id);
		startActivityForResult(it, 7132);
	}

	/**
	 * A true argument makes the system UI visible and shows the action bar; false hides both. It
	 * dereferences getActivity(), so it must only run while attached.
	 */
	private void setFullscreen(boolean fullscreen) {

		Activity activity = getActivity();
		View decorView = activity.getWindow().getDecorView();
		ActionBar actionBar = activity.getActionBar();

		if (fullscreen) {
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			if (actionBar != null) {
				actionBar.show();
			}
		} else {

			// Flags build up by API level. Every version gets LOW_PROFILE, 16 and up add the
			// layout-fullscreen, hide-navigation and fullscreen flags, and 19 and up also add
			// IMMERSIVE.
			int flags = 0;

			// Build.VERSION_CODES.KITKAT
			if (Build.VERSION.SDK_INT >= 19) {
				flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
			}

			// Build.VERSION_CODES.JELLY_BEAN
			if (Build.VERSION.SDK_INT >= 16) {
				flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN;
			}

			flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;

			decorView.setSystemUiVisibility(flags);
			if (actionBar != null) {
				actionBar.hide();
			}
		}

	}

	@OnItemClick(R.id.gridview)
	public void onItemClick(int position) {

		Activity activity = getActivity();
		// A detached fragment or a torn-down grid makes a late click do nothing.
		if (activity == null || isDetached() || mGridView == null) return;

		if (actionMode == null) {

			// Unchecks the cell so a tap outside action mode does not leave it checked.
			mGridView.setItemChecked(position, false);

			List<Photo> photos = adapter.getItems();
			List<Photo> allPhotos = new ArrayList<Photo>();
			// The viewer gets at most 50 photos, from position-25 to position+25 exclusive,
			// clamped to the list. With 100 photos, a tap on 10 gives start 0, end 35 and index
			// 10. A tap on 90 gives start 65, end 100 and index 25.
			int start = position - 25;
			int end = position + 25;

			if (start < 0) {
				start = 0;
			}

			if (end > photos.size()) {
				end = photos.size();
			}

			for (int i = start; i < end; i++) {
				allPhotos.add(photos.get(i));
			}

			position -= start;
			// This is true when the window reaches the end of the loaded list, as in the tap-on-90
			// case. The viewer is then told to load the next page at once.
			boolean perfectAlign = end == photos.size();

			Intent it = createViewerIntent();
			it.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTOS",
					JsonUtils.toJson(allPhotos));
			it.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_INDEX", position);
			it.putExtra("tw.mivetra.flickrbot.EXTRA_PAGE", photoList.page);
			it.putExtra("tw.mivetra.flickrbot.EXTRA_PAGES", photoList.pages);
			if (userId != null) {
				it.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", userId);
			}
			it.putExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", getMenuIndex());
			it.putExtra("tw.mivetra.flickrbot.EXTRA_INIT_LOAD_NEXT_PAGE", perfectAlign);
			// The viewer's return under request code 1234 brings the grid to the photo it ended
			// on; see onActivityResult.
			startActivityForResult(it, 1234);

		} else {
			// In action mode the tap has already toggled the cell. Zero checked items ends the
			// mode; otherwise the title shows the checked count and the rows are redrawn.
			if (mGridView.getCheckedItemCount() == 0) {
				// close list mode directly
				actionMode.finish();
			} else {
				actionMode.setTitle(Integer.toString(mGridView.getCheckedItemCount()));
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void downloadSelected() {
		List<Photo> checked = getCheckedPhotos();
		if (checked.size() == 0) return;

		Activity activity = getActivity();

		List<UploadItem> items = new ArrayList<UploadItem>();
		for (Photo photo : checked) {
			if (!photo.ready) continue;
			// When MyFlickrApp.isEnabled() is true, photos whose owner disallows download are
			// skipped, and no task starts if every checked photo was skipped.
			if (MyFlickrApp.isEnabled() && !photo.candownload) continue;
			int folder = PrefsManager.getInstance(activity)
					.getDownloadFolder();
			items.add(buildDownloadItem(photo, folder));
		}

		if (items.size() > 0) {
			Utils.executeAsyncTask(new DownloadTask(activity, 1, true),
					items.toArray(new UploadItem[items.size()]));
		}
	}

	/**
	 * Maps photo data onto UploadItem fields: folder holds the photo id, fileName the title, title
	 * the owner id and dateAdded the media type. The bucket gets the owner name only for download
	 * folder settings 1 and 3.
	 */
	protected UploadItem buildDownloadItem(Photo photo, int downloadFolder) {

		UploadItem item = new UploadItem();
		item.folder = photo.id;
		item.fileName = photo.title;
		item.title = photo.owner;
		item.dateAdded = photo.media;

		if (downloadFolder == 1
				|| downloadFolder == 3) {
			item.bucket = photo.ownername;
		}

		item.filePath = FlickrUrls.getDownloadUrl(photo);
		return item;
	}

	/**
	 * Keeps and shows total minus goneCount; for example, a total of 120 with 3 gone shows 117,
	 * and a further 1 gone then shows 116. It does nothing before the first page arrives.
	 */
	public final void updateTotalCount(int goneCount) {
		if (this.photoList != null) {
			this.photoList.total -= goneCount;
			mCountMsg.setText(getString(R.string.label_total_photos)
					.replace("#total#", Integer.toString(this.photoList.total)));
		}
	}

	/**
	 * Empty here; a subclass can override it to adjust a row holder for a given position and
	 * photo.
	 */
	protected void bindThumb(int position,
			Photo item,
			AbsPhotoFrag$ViewHolder holder) {
	}

	@Override
	public void onRefreshStarted(View view) {
		// Always starts over at page 1 and replaces loadTask without cancelling any load that is
		// still running.
		loadTask = createLoadTask();
		loadTask.setRefreshFrag(this);
		Utils.executeAsyncTask(loadTask, 1);
	}

	/**
	 * onActivityResult calls this with the photo the viewer ended on, the page after the grid's
	 * current one, and the viewer's page, after hiding the grid.
	 */
	protected abstract void loadPage(String photoId,
			int firstPage,
			int lastPage);

	/**
	 * Sent to the viewer as EXTRA_MENU_INDEX.
	 */
	protected abstract int getMenuIndex();

	/**
	 * Must return a fresh task on each call, because an AsyncTask can be executed only once and
	 * every caller executes the result right away.
	 */
	protected abstract PullRefreshTask<Integer, Void, T> createLoadTask();

	/**
	 * Starts the next page for the slideshow, unless a load is running or the last page is loaded.
	 */
	final void loadNextPage() {
		// photoList must already be non-null here. For example, page 2 of 3 requests page 3, while
		// page 3 of 3 starts nothing.
		if (loadTask == null && photoList.page + 1 <= photoList.pages) {
			loadTask = createLoadTask();
			loadTask.setRefreshFrag(this);
			Utils.executeAsyncTask(loadTask, photoList.page + 1);
		}
	}

	/**
	 * Subclasses can override this to open another viewer activity; onItemClick adds all the
	 * extras to whatever intent this returns.
	 */
	protected Intent createViewerIntent() {
		return new Intent(getActivity(),
				NetworkImageViewActivity.class);
	}

	/**
	 * Returning false makes onActivityCreated skip the first automatic page-1 load.
	 */
	protected boolean shouldAutoLoad() {
		return true;
	}

	/**
	 * With initialize true, a running load is cancelled first. With false it keeps running while
	 * loadTask now points at the new page-1 task.
	 */
	protected final void refresh(boolean initialize) {

		// if it is loading
		if (initialize && loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		setLoading(false);
		loadTask = createLoadTask();
		loadTask.setRefreshFrag(this);
		Utils.executeAsyncTask(loadTask, 1);
	}

	/**
	 * Offers the add_to_set_options choices for this photo id; AddToSetChoiceListener acts on the
	 * chosen entry.
	 */
	private void showAddToSetDialog(String photoId) {

		Activity activity = getActivity();
		if (activity == null) return;

		String[] array = getResources().getStringArray(
				R.array.add_to_set_options);
		Bundle args = new Bundle();
		args.putStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES", array);
		ChoiceDialog dialog = new ChoiceDialog(activity);
		dialog.setArguments(args);
		dialog.setListener(new AddToSetChoiceListener(this, photoId));
		dialog.show(getFragmentManager());
	}

	private void showAddToGalleryDialog(Photo photo) {

		Activity activity = getActivity();
		if (activity == null) return;

		String[] array = getResources().getStringArray(
				R.array.add_to_gallery_options);
		Bundle args = new Bundle();
		args.putStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES", array);
		ChoiceDialog dialog = new ChoiceDialog(activity);
		dialog.setArguments(args);
		dialog.setListener(new GalleryChoiceListener(this, photo));
		dialog.show(getFragmentManager());
	}

	private void showFollowDialog(Photo photo) {

		// Without the donation app installed, a donate prompt is shown instead and its listener is
		// a LoginRequestAction; otherwise FollowOptionsDialog reports to FollowListener for this
		// photo.
		if (!Donations.hasDonationApp(getActivity())) {
			Bundle args = new Bundle();
			args.putString("tw.mivetra.flickrbot.MSG",
					getString(R.string.label_donate_feature));
			DonateDialogFragment dialog = new DonateDialogFragment();
			dialog.setArguments(args);
			dialog.setListener(new LoginRequestAction(this));
			dialog.show(getFragmentManager(),
					null);
		} else {
			FollowOptionsDialog sdialog = new FollowOptionsDialog();
			sdialog.setCallback(new FollowListener(this, photo));
			sdialog.show(getFragmentManager(), null);
		}
	}

	protected final void confirmDelete(List<Photo> items,
			final ActionMode mode) {

		// An empty selection only ends the mode. Context-menu callers pass a null mode, so for
		// them nothing happens.
		if (items.size() == 0) {
			// just finish the mode if nothing is selected
			if (mode != null) {
				mode.finish();
			}
		} else {
			// One item uses the singular message. Otherwise the count replaces "#selected_items#",
			// so 3 items read as "3" in the plural text.
			MessageDialogFragment dialog = MessageDialogFragment.newInstance(
					items.size() == 1 ? getString(R.string.msg_delete_selected_item)
							: getString(
									R.string.msg_delete_selected_items).replace(
									"#selected_items#",
									Integer.toString(items.size())));
			dialog.setPositiveListener(new DeleteAction(this, items, mode));
			dialog.show(getFragmentManager(),
					null);
		}
	}

	protected final void confirmUnfav(List<Photo> items,
			final boolean selAll,
			final ActionMode mode) {

		// Same empty and singular or plural handling as confirmDelete; selAll is passed unchanged
		// to SelectedPhotosAction.
		if (items.size() == 0) {
			// just finish the mode if nothing is selected
			if (mode != null) {
				mode.finish();
			}
		} else {
			MessageDialogFragment dialog = MessageDialogFragment.newInstance(items.size() == 1 ? getString(R.string.msg_unfav_selected_item)
					: getString(R.string.msg_unfav_selected_items).replace("#selected_items#",
							Integer.toString(items.size())));
			dialog.setPositiveListener(new SelectedPhotosAction(this, items, selAll, mode));
			dialog.show(getFragmentManager(),
					null);
		}
	}

	private void showUnfollowDialog(Photo photo) {
		// The owner's display name replaces "#user#" in the message.
		MessageDialogFragment dialog = MessageDialogFragment.newInstance(
				getString(R.string.msg_unfollow_user).replace("#user#",
						photo.ownername));
		dialog.setPositiveListener(new UnfollowAction(this, photo));
		dialog.show(getFragmentManager(),
				null);
	}

	/**
	 * Needs an attached activity and an injected flipper; onViewCreated calls it only when the
	 * slideshow layout exists. It builds three children, each holding one image view, so the
	 * flipper can cycle through them.
	 */
	private void initSlideshow() {
		Activity activity = getActivity();
		imageRequester = MyFlickrApp.getInstance();
		LayoutInflater inflater = LayoutInflater.from(activity);

		Animation fi = AnimationUtils.loadAnimation(
				activity.getApplicationContext(),
				R.anim.fade_in);
		Animation fo = AnimationUtils.loadAnimation(
				activity.getApplicationContext(),
				R.anim.fade_out);
		mFlipper.setInAnimation(fi);
		mFlipper.setOutAnimation(fo);

		View v = inflater.inflate(R.layout.slideshow_item,
				null);
		slideshowImages[0] = (ImageView) v.findViewById(R.id.slideshow_imageview);
		mFlipper.addView(v);

		for (int i = 1; i < 3; i++) {
			v = inflater.inflate(R.layout.slideshow_item,
					null);
			slideshowImages[i] = (ImageView) v.findViewById(R.id.slideshow_imageview);
			mFlipper.addView(v);
		}

		// The listener goes on the in-animation only, so it fires once per flip as the next image
		// fades in.
		mFlipper.getInAnimation().setAnimationListener(fadeListener);
		// The flipper advances every 7000 ms, which is 7 seconds.
		mFlipper.setFlipInterval(7000);
		mFlipper.setOnClickListener(new ButtonClickListener(this));
	}

	private void startSlideshow() {

		// Does nothing with an empty list, so the layout never shows with blank images.
		if (adapter.getCount() == 0) return;

		slideshowLoaded = 0;

		List<Photo> photos = adapter.getItems();
		lockPullRefresh();

		setFullscreen(false);

		// With fewer than three photos, extra children are removed so the flipper never flips to
		// an empty view. Two photos drop child 2; one photo drops child 2 and then child 1.
		if (photos.size() < 3 && mFlipper.getChildCount() > 2) {
			mFlipper.removeViewAt(2);
		}

		if (photos.size() < 2 && mFlipper.getChildCount() > 1) {
			mFlipper.removeViewAt(1);
		}

		mSlideshowLayout.setVisibility(View.VISIBLE);

		// Fills up to three image views with consecutive photos starting at slideshowIndex,
		// stopping early if the list runs out.
		for (int i = 0; i < 3 && slideshowIndex < photos.size(); i++) {
			Photo photo = photos.get(slideshowIndex);
			final String url = FlickrUrls.getSlideshowUrl(photo);
			imageRequester.a(url).a(
					slideshowImages[i]);
			slideshowIndex++;
			slideshowLoaded++;
		}

		// prefetch the next photos
		for (int i = 3; i < 5 && i < photos.size(); i++) {
			Photo photo = photos.get(i);
			final String url = FlickrUrls.getSlideshowUrl(photo);
			imageRequester.a(url).e();
			slideshowLoaded++;
		}

		// The screen stays on while flipping; stopSlideshow turns this off.
		mFlipper.setKeepScreenOn(true);
		mFlipper.startFlipping();
	}

	/**
	 * Reverses startSlideshow: it returns to child 0, hides the layout, resets the counters,
	 * clears the three bitmaps, restores the system UI and unlocks pull-to-refresh. It reads
	 * slideshowImages, so initSlideshow must have run.
	 */
	public void stopSlideshow() {

		mFlipper.stopFlipping();
		mFlipper.setDisplayedChild(0);
		mFlipper.setKeepScreenOn(false);
		mSlideshowLayout.setVisibility(View.GONE);
		slideshowIndex = 0;
		slideshowPosition = 0;

		for (int i = 0; i < 3; i++) {
			slideshowImages[i].setImageBitmap(null);
		}

		setFullscreen(true);
		unlockPullRefresh();
	}

	protected final String getUserId() {
		return userId;
	}

	public final PhotoThumbAdapter getAdapter() {
		return adapter;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode,
			MenuItem item) {

		final Activity activity = getActivity();
		// A mode left open after detach is simply closed.
		if (activity == null || isDetached()) {
			mode.finish();
			return true;
		}

		switch (item.getItemId()) {
		// Download ends the mode, while select-all and invert keep it open for further changes.
		case R.id.menu_download:
			downloadSelected();
			mode.finish();
			break;
		case R.id.menu_select_all:
			selectAll();
			break;
		case R.id.menu_inverse_select:
			invertSelection();
			break;
		}
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		PrefsManager ps = PrefsManager.getInstance(getActivity());
		showTitle = ps.isShowTitle();
		showOwner = ps.isShowOwner();
		showFavCount = ps.isShowFavCommentsCount();

		// The adapter and the first load are set up only once. A recreated view reuses the
		// existing adapter, but the column count and grid wiring are applied every time.
		if (adapter == null) {
			adapter = new PhotoThumbAdapter(this, getActivity());
			adapter.setGridFrag(this);
			if (shouldAutoLoad()) {
				setLoading(true);
				loadTask = createLoadTask();
				loadTask.setRefreshFrag(this);
				Utils.executeAsyncTask(loadTask, 1);
			}
		}

		int count = computeColumnCount();
		adapter.setColumnCount(count);
		mGridView.setAdapter(adapter);
		mGridView.setNumColumns(count);
	}

	@Override
	public void onActivityResult(int requestCode,
			int resultCode,
			Intent data) {

		Activity activity = getActivity();

		if (activity == null || isDetached()) return;

		if (requestCode == 1234) {
			// A curPage of 0 means the viewer sent no page. If the viewer moved to another page,
			// the missing pages are loaded first; from page 2 to page 4, loadPage asks for pages 3
			// through 4.
			if (resultCode != Activity.RESULT_OK || photoList == null) return;
			String selected = data.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID");
			int curPage = data.getIntExtra("tw.mivetra.flickrbot.EXTRA_PAGE", 0);
			if (curPage != 0 && curPage != photoList.page) {
				mGridView.setVisibility(View.INVISIBLE);
				loadPage(selected, photoList.page + 1, curPage);
				return;
			}

			List<Photo> photos = adapter.getItems();
			// Otherwise the selected photo is already loaded, and the grid scrolls to its position
			// once layout has run.
			for (int i = 0, j = photos.size(); i < j; i++) {
				if (photos.get(i).id.equals(selected)) {
					mGridView.post(new ScrollToPositionTask2(this, i));
					break;
				}
			}
		} else if (requestCode == 4562) {

			// Request codes 4562, 7822 and 7132 each parse the chosen collection from JSON and
			// start the matching add task for the returned photo id.
			if (resultCode != Activity.RESULT_OK) return;
			String photoId = data.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID");
			Photoset photoset = JsonUtils.photosetFromJson(data.getStringExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION"));
			addPhotoToSet(photoId, photoset);
		} else if (requestCode == 7822) {
			if (resultCode != Activity.RESULT_OK) return;
			Gallery gallery = JsonUtils.galleryFromJson(data.getStringExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION"));
			String photoId = data.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID");
			addPhotoToGallery(photoId, gallery);
		} else if (requestCode == 7132) {
			if (resultCode != Activity.RESULT_OK) return;
			Group group = JsonUtils.groupFromJson(data.getStringExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION"));
			String photoId = data.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID");
			addPhotoToGroup(photoId, group);
		} else if (requestCode == 1359) {

			if (resultCode != Activity.RESULT_OK) return;

			String photoId = data.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID");
			int privacy = data.getIntExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_PRIVACY", 0);
			String title = data.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_TITLE");
			String secret = data.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_SECRET");

			int count = adapter.getCount();

			for (int i = 0; i < count; i++) {
				Photo photo = adapter.getItem(i);
				if (photo.id.equals(photoId)) {
					photo.secret = secret;
					photo.title = title;
					// All three privacy flags are cleared, then set by code: 0 public, 1 friends
					// and family, 2 friends, 3 family. Any other value leaves the photo private.
					photo.ispublic = false;
					photo.isfamily = false;
					photo.isfriend = false;
					switch (privacy) {
					case 0:
						photo.ispublic = true;
						break;
					case 1:
						photo.isfriend = true;
						photo.isfamily = true;
						break;
					case 2:
						photo.isfriend = true;
						break;
					case 3:
						photo.isfamily = true;
						break;
					}

					adapter.notifyDataSetChanged();
					return;
				}
			}
		} else {
			// Codes not handled here, including 99999 from the upload picker, go to the parent
			// fragment.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The adapter is reattached with a column count computed for the new configuration.
		int count = computeColumnCount();
		adapter.setColumnCount(count);
		mGridView.setAdapter(adapter);
		mGridView.setNumColumns(count);

		// The first visible position is read before the relayout and restored after it, so the
		// user keeps roughly the same place.
		int firstPosition = mGridView.getFirstVisiblePosition();
		mGridView.requestLayout();
		mGridView.setSelection(firstPosition);

		if (mFlipper != null && mFlipper.isFlipping()) {
			stopSlideshow();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final Activity activity = getActivity();
		final Photo photo = adapter.getItem(info.position);
		switch (item.getItemId()) {
		case R.id.menu_browse:
			Intent it = new Intent(getActivity(),
					FlickrUserActivity.class);
			it.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", photo.owner);
			it.putExtra("tw.mivetra.flickrbot.EXTRA_USER_USERNAME", photo.ownername);
			it.putExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", 0);
			startActivity(it);
			return true;
		case R.id.menu_download:
			// Only readiness is checked here; onCreateContextMenu already hides download for
			// photos that cannot be downloaded.
			if (!photo.ready) {
				Utils.toast(activity, R.string.msg_video_not_ready);
				return true;
			}

			int folder = PrefsManager.getInstance(activity)
					.getDownloadFolder();
			UploadItem item2 = buildDownloadItem(photo, folder);
			Utils.executeAsyncTask(new DownloadTask(activity, 1, true),
					item2);
			return true;
		case R.id.menu_share:
			// A null or whitespace-only title is shared under the untitled label instead.
			final String t = photo.title == null || photo.title.trim().length() == 0 ? getString(R.string.label_untitled)
					: photo.title;
			String u = getPhotoUrl(photo);
			shareText(t, u);
			return true;
		case R.id.menu_favorite:
			showProgressDialog();
			FavoriteTask favTask = new FavoriteTask(activity, true);
			favTask.setResultListener(new FavoriteResultCallback(this, photo));
			Utils.executeAsyncTask(favTask, photo.id);
			return true;
		case R.id.menu_unfav:
			// Single-photo unfavorite and delete reuse the confirm dialogs with a null mode, since
			// no action mode is open.
			List<Photo> photos = new ArrayList<Photo>(1);
			photos.add(photo);
			confirmUnfav(photos, false, null);
			return true;
		case R.id.menu_follow:
			showFollowDialog(photo);
			return true;
		case R.id.menu_unfollow:
			showUnfollowDialog(photo);
			return true;
		case R.id.menu_edit:
			it = new Intent(activity,
					PhotoEditActivity.class);
			it.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photo.id);
			startActivityForResult(it, 1359);
			return true;
		case R.id.menu_delete:
			photos = new ArrayList<Photo>();
			photos.add(photo);
			confirmDelete(photos, null);
			return true;
		case R.id.menu_add_to_gallery:
		case R.id.menu_add_to_other_gallery:
			showAddToGalleryDialog(photo);
			return true;
		case R.id.menu_add_to_group:
		case R.id.menu_add_to_other_group:
			chooseGroup(photo);
			return true;
		case R.id.menu_add_to_set:
		case R.id.menu_add_to_other_set:
			showAddToSetDialog(photo.id);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode,
			Menu menu) {

		final Activity activity = getActivity();

		// Returning false cancels the mode. While this runs, actionMode is still null, because it
		// is assigned only after startActionMode returns.
		if (activity == null || isDetached()) {
			return false;
		}

		MenuItem item = menu.add(0, R.id.menu_download, 0, R.string.menu_download);
		item.setIcon(R.drawable.ic_action_download);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		item = menu.add(0, R.id.menu_select_all, 3, R.string.menu_select_all);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

		item = menu.add(0, R.id.menu_inverse_select, 3, R.string.menu_inverse_select);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

		// Rows are redrawn for selection mode, and pull-to-refresh stays locked until
		// onDestroyActionMode.
		adapter.notifyDataSetChanged();

		lockPullRefresh();
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu,
			View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		final Activity activity = getActivity();
		final Photo photo = adapter.getItem(info.position);
		// A logged-out user gets the menu for others' photos. Otherwise the full menu is inflated
		// and items are made visible by ownership: edit, set and group for one's own photos, and
		// favorite, gallery and follow items for others'.
		final FlickrAccount user = PrefsManager.getInstance(activity).getLoggedInUser();
		if (user == null) {
			activity.getMenuInflater().inflate(
					R.menu.photos_others_contextmenu, menu);
		} else {
			activity.getMenuInflater().inflate(R.menu.photos_contextmenu,
					menu);

			// the photo belongs to the logged-in user
			if (photo.owner.equals(user.userId)) {
				menu.findItem(R.id.menu_edit).setVisible(true);
				menu.findItem(R.id.menu_add_to_set).setVisible(true);
				menu.findItem(R.id.menu_add_to_group).setVisible(true);
			} else {

				if (photo.isfavorite) {
					menu.findItem(R.id.menu_unfav).setVisible(true);
				} else {
					menu.findItem(R.id.menu_favorite).setVisible(true);
				}

				// Adding to a gallery is offered only for public photos with safety level 0.
				if (photo.safety_level == 0 && photo.ispublic) {
					menu.findItem(R.id.menu_add_to_gallery).setVisible(true);
				}

				// A stored contact level for this owner overrides the photo's flags before follow
				// or unfollow is chosen; ownerContactLevels must already exist from onViewCreated.
				if (ownerContactLevels.size() > 0) {
					Integer level = ownerContactLevels.get(photo.owner);
					if (level != null) {
						applyContactLevel(photo, level);
					}
				}

				if (photo.contact_iscontact) {
					menu.findItem(R.id.menu_unfollow).setVisible(true);
				} else {
					menu.findItem(R.id.menu_follow).setVisible(true);
				}
			}
		}

		if (MyFlickrApp.isEnabled() && !photo.candownload) {
			menu.findItem(R.id.menu_download).setVisible(false);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Refresh sits alone in group 123 so onPrepareOptionsMenu can disable it while a load
		// runs.
		menu.add(123, R.id.menu_refresh, 1, R.string.menu_refresh);
		MenuItem item = menu.add(0, R.id.menu_select, 2, R.string.menu_select);
		item.setIcon(R.drawable.ic_menu_select);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		item = menu.add(0, R.id.menu_slideshow, 2, R.string.menu_slideshow);
		item.setIcon(R.drawable.ic_menu_slideshow);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.thumbview,
				container, false);
		ButterKnife.inject(this, v);
		return v;
	}

	@Override
	public void onDestroy() {
		if (mFlipper != null) {
			// Detaches the slideshow children before the fragment is destroyed.
			mFlipper.removeAllViews();
		}
		super.onDestroy();
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		if (getActivity() == null || isDetached()) return;
		actionMode = null;
		// Clears every checked cell and unlocks pull-to-refresh, matching the lock taken in
		// onCreateActionMode.
		mGridView.clearChoices();
		adapter.notifyDataSetChanged();
		unlockPullRefresh();
	}

	@Override
	protected void onFailRetry() {
		hideFailView();
		loadTask = createLoadTask();
		loadTask.setRefreshFrag(this);
		// Retries page 1 if nothing has loaded yet; otherwise retries the page after the last one
		// loaded.
		if (photoList == null) {
			Utils.executeAsyncTask(loadTask, 1);
		} else {
			Utils.executeAsyncTask(loadTask, photoList.page + 1);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			refresh(false);
			break;
		case R.id.menu_select:
			// Selection mode starts only when there are photos. startActionMode returns null if
			// onCreateActionMode declines, which leaves actionMode null.
			if (adapter.getCount() != 0) {
				actionMode = getActivity().startActionMode(this);
			}
			break;
		case R.id.menu_slideshow:
			startSlideshow();
			break;
		case R.id.menu_upload:
			Intent it = new Intent(getActivity(),
					MediaListActivity.class);
			startActivityForResult(it, 99999);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onPause() {
		// The slideshow is stopped on pause, and the context menu registration made in onResume is
		// released.
		if (mFlipper != null && mFlipper.isFlipping()) {
			stopSlideshow();
		}

		unregisterForContextMenu(mGridView);
		super.onPause();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode,
			Menu menu) {
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (loadTask != null) {
			menu.setGroupEnabled(123, false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		registerForContextMenu(mGridView);

		PrefsManager ps = PrefsManager.getInstance(getActivity());
		boolean b = ps.isShowTitle();
		// XOR marks a change in any of the three display settings, so a single redraw covers all
		// of them, and only when rows exist.
		boolean needUpdate = showTitle ^ b;
		showTitle = b;

		b = ps.isShowOwner();
		needUpdate |= showOwner ^ b;
		showOwner = b;

		b = ps.isShowFavCommentsCount();
		needUpdate |= showFavCount ^ b;
		showFavCount = b;

		if (needUpdate && adapter.getCount() > 0) {
			adapter.notifyDataSetChanged();
		}
	}

	public final void onSearchResult(String startPhotoId,
			String result,
			PhotoList photoList) {

		if (getActivity() == null || isDetached()) {
			return;
		}

		// A failure or an empty result still posts ScrollToEndTask and leaves photoList unchanged.
		if (result != null || photoList == null || photoList.photos == null
				|| photoList.photos.size() == 0) {
			// request fail
			mGridView.post(new ScrollToEndTask(this));
			return;
		}

		// New photos are appended without clearing, and photoList becomes the last requested page,
		// so a later loadNextPage continues from there.
		adapter.addAll(photoList.photos);
		this.photoList = photoList;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			Photo photo = adapter.getItem(i);
			if (photo.id.equals(startPhotoId)) {
				mGridView.post(new ScrollToPositionTask(this, i));
				return;
			}
		}
		// The photo is not among the loaded ones; the grid hidden for the load is shown again.
		mGridView.setVisibility(View.VISIBLE);
	}

	public final void onPhotosLoaded(String result,
			PhotoList pl,
			int nullMsgId) {

		if (!isFragmentAlive()) return;

		// Cleared before checking the result, so a failed load still allows a retry or the next
		// page.
		loadTask = null;

		if (result != null) {
			// The fail view is told whether earlier pages are on screen.
			boolean loaded = photoList != null;
			showFailView(result, loaded);
			return;
		}

		// pl must be non-null whenever result is null. Page 1 resets the grid and the running
		// sums.
		photoList = pl;
		if (photoList.page == 1) {
			adapter.clear();
			totalViews = 0;
			loadedCount = 0;
		}

		adapter.addAll(photoList.photos);

		if (adapter.getCount() == 0) {
			mInfoMsg.setVisibility(View.VISIBLE);
			mInfoMsg.setText(nullMsgId);
		} else {
			mInfoMsg.setVisibility(View.GONE);
		}

		// The sums run over all loaded pages. For example, page 1 with 50 photos and 1200 views
		// plus page 2 with 50 photos and 800 views shows 100 loaded and 2000 views, next to
		// photoList.total.
		for (Photo ph : photoList.photos) {
			totalViews += ph.count_views;
		}

		loadedCount += photoList.photos.size();
		mCountMsg.setText(getString(R.string.label_total_photos_views)
				.replace("#cur_photo#", Integer.toString(loadedCount))
				.replace("#total_photo#", Integer.toString(photoList.total))
				.replace("#total_view#", Integer.toString(totalViews)));
	}

	@Override
	public void onViewCreated(View view,
			Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final Bundle args = getArguments();
		if (args != null) {
			// The user uid comes from the arguments; onItemClick passes it to the viewer only when
			// it is set.
			userId = args.getString("tw.mivetra.flickrbot.EXTRA_USER_UID");
		}

		if (mSlideshowLayout != null) {
			initSlideshow();
		}

		// A new view starts with an empty contact-level map.
		ownerContactLevels = new HashMap<String, Integer>();
	}

	protected final void selectAll() {
		final int count = adapter.getCount();
		// actionMode must be open, since its title is set to the checked count afterwards.
		for (int i = 0; i < count; i++) {
			mGridView.setItemChecked(i, true);
		}

		int selected = mGridView.getCheckedItemCount();
		actionMode.setTitle(Integer.toString(selected));
		adapter.notifyDataSetChanged();
	}

	protected final void invertSelection() {
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each cell is toggled. If nothing is left checked the mode closes, the same as in
			// onItemClick.
			mGridView.setItemChecked(i, !mGridView.isItemChecked(i));
		}

		int selected = mGridView.getCheckedItemCount();
		if (selected == 0) {
			// close list mode directly
			actionMode.finish();
		} else {
			actionMode.setTitle(Integer.toString(selected));
			adapter.notifyDataSetChanged();
		}
	}

	protected final List<Photo> getCheckedPhotos() {
		List<Photo> items = new ArrayList<Photo>();
		// The checked positions can hold false entries for unchecked cells, so each value is
		// tested; photos that are not ready are skipped too. The result follows ascending position
		// order.
		SparseBooleanArray selected = mGridView.getCheckedItemPositions();

		if (selected == null || selected.size() == 0) return items;

		final int count = selected.size();

		for (int i = 0; i < count; i++) {
			if (!selected.valueAt(i)) continue;
			int position = selected.keyAt(i);
			Photo item = adapter.getItem(position);
			if (item.ready) {
				items.add(item);
			}
		}

		return items;
	}

	protected final int getTotalCount() {
		// Returns 0 before any page has loaded.
		return photoList == null ? 0 : photoList.total;
	}

	public boolean isSlideshowRunning() {
		return mFlipper != null && mFlipper.isFlipping();
	}
}
