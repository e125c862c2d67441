/*
 * Shows the photos of one photoset in a grid and lets its logged in owner reorder, move, copy to
 * another set, remove, delete or pick the primary photo. The set arrives as JSON in the arguments
 * and is parsed in onViewCreated, and the actions that build task arguments read its id from the
 * photoset field. Edit actions come from the action mode or the context menu, usually through a
 * confirmation dialog whose listener object calls back into this fragment. A PhotosetTask then
 * runs in the background behind a progress dialog, and a small callback class updates the adapter
 * when it ends. Edit menus appear only when a user is logged in and the shown user id is null or
 * that user's.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.mivetra.flickrbot.abs.AbsPhotoFrag;
import tw.mivetra.flickrbot.abs.AbsPhotoFrag$ViewHolder;
import tw.mivetra.flickrbot.abs.PhotoThumbAdapter;
import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetPhotosResponse;
import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.flickrbot.task.PagedPhotoLoader;
import tw.mivetra.flickrbot.task.PhotosetTask;
import tw.mivetra.flickrbot.viewer.PhotosetPhotoImageViewActivity;
import tw.mivetra.weaklib.Utils;

public class PhotosetFragment extends AbsPhotoFrag<PhotosetPhotosResponse> {

	/**
	 * Same as the three-argument form with fromImageViewer false.
	 */
	public static PhotosetFragment newInstance(String setId, String loginUserUid) {
		return newInstance(setId, loginUserUid, false);
	}

	/**
	 * Arguments go in a Bundle because fragments are recreated through the no-argument constructor
	 * with only their arguments kept.
	 */
	public static PhotosetFragment newInstance(String setId, String loginUserUid, boolean fromImageViewer) {
		PhotosetFragment frag = new PhotosetFragment();
		Bundle bundle = new Bundle();

		// onViewCreated reads this string back through JsonUtils.photosetFromJson, so it
		// must be a serialized photoset, not a bare id.
		bundle.putString("tw.mivetra.flickrbot.EXTRA_SET", setId);
		bundle.putString("tw.mivetra.flickrbot.EXTRA_USER_UID", loginUserUid);
		bundle.putBoolean("tw.mivetra.flickrbot.EXTRA_FROM_IMAGEVIEW", fromImageViewer);
		frag.setArguments(bundle);

		return frag;
	}

	/**
	 * Null until onViewCreated parses it; package-visible so RemovePhotosConfirm and
	 * SinglePhotoRemover can read its id.
	 */
	Photoset photoset = null;
	/**
	 * When true, bindThumb leaves the owner label as the superclass set it; otherwise the label is
	 * hidden.
	 */
	private boolean fromImageView = false;
	/**
	 * Grid choice mode saved by startSelectionMode and put back by resetSelection; -1 until
	 * startSelectionMode runs.
	 */
	private int savedChoiceMode = -1;

	/**
	 * Does nothing for an empty list; otherwise opens SendToMeActivity with the returned item list
	 * and this set as JSON.
	 */
	private void sendItemsToMe(ArrayList<String> items) {
		if (items.size() > 0) {
			Intent intent = new Intent(getActivity(), SendToMeActivity.class);
			intent.putStringArrayListExtra("tw.mivetra.flickrbot.EXTRA_UPLOAD_ITEMS", items);
			intent.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", JsonUtils.toJson(photoset));
			startActivity(intent);
		}
	}

	/**
	 * Callers pass moveMode true for move and false for add; mode is null when a single photo
	 * comes from the context menu or MoveSinglePhotoConfirm.
	 */
	void showAddToSetDialog(List<String> itemIds, ActionMode mode, boolean moveMode) {

		Activity act = getActivity();
		String[] options = getResources().getStringArray(R.array.add_to_set_options);
		Bundle args = new Bundle();
		args.putStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES", options);

		ChoiceDialog frag = new ChoiceDialog(act);
		frag.setArguments(args);
		frag.setListener(new ChooseSetListener(this, moveMode, itemIds, mode));
		frag.show(getFragmentManager());

	}

	/**
	 * Null items, as when the result intent carries no ids, are ignored. Task arguments are the
	 * destination set id followed by the photo ids, so set S with photos a and b gives [S, a, b],
	 * which is why the capacity is length + 1.
	 */
	private void addPhotosToSet(String[] items, Photoset set) {
		if (items != null) {

			showProgressDialog();

			PhotosetTask task = new PhotosetTask(getActivity(), 2);
			task.setResultListener(new AddToSetResultCallback(this, set));
			task.setProgressListener(new FragProgressHandler(this));

			List l = new ArrayList(items.length + 1);
			l.add(set.id); // first set id
			l.addAll(Arrays.asList(items));

			Utils.executeAsyncTask(task, l.toArray(new String[l.size()]));

		}
	}

	/**
	 * The message depends on the selection size measured against the loaded adapter count: all
	 * loaded items gives the warning that the set is deleted too, one item the singular text,
	 * otherwise the plural text with #selected_items# replaced, so 3 of 10 reads with 3. Nothing
	 * is removed until RemovePhotosConfirm runs on the positive button.
	 */
	private void confirmRemove(final List<String> items, final ActionMode mode) {

		String msg = null;

		if (items.size() == getAdapter().getCount()) {
			// last photo
			msg = getString(R.string.msg_remove_last_photo_also_delete_set);
		} else {
			// remove selected items
			if (items.size() == 1) {
				msg = getString(R.string.msg_remove_selected_item);
			} else {
				msg = getString(R.string.msg_remove_selected_items).replace("#selected_items#",
						Integer.toString(items.size()));
			}
		}

		MessageDialogFragment dlg = MessageDialogFragment.newInstance(msg);
		CompletionListener listener = new RemovePhotosConfirm(this, items, mode);
		dlg.setPositiveListener(listener);
		dlg.show(getFragmentManager(), null);

	}

	/**
	 * Task arguments are the current set id, the destination id, then the photo ids, so moving a
	 * and b from set A to B gives [A, B, a, b]. Progress lines go to PhotosetProgressCallback and
	 * the result to MovePhotosResultCallback, which also gets the destination and ids.
	 */
	private void moveToSet(String[] items, Photoset set) {
		if (items != null) {

			showProgressDialog();

			PhotosetTask task = new PhotosetTask(getActivity(), 10);
			task.setResultListener(new MovePhotosResultCallback(this, set, items));
			task.setProgressListener(new PhotosetProgressCallback(this));

			List l = new ArrayList(items.length + 2);
			l.add(photoset.id); // src set id first
			l.add(set.id); // dest set id
			l.addAll(Arrays.asList(items));

			Utils.executeAsyncTask(task, l.toArray(new String[l.size()]));

		}
	}

	/**
	 * Undoes startSelectionMode: context menu back, edit mode ended, pull-to-refresh on, choices
	 * cleared and the saved choice mode restored. With clearAdapter true the dragged order is
	 * thrown away through restoreOriginalOrder.
	 */
	final void resetSelection(boolean clearAdapter) {
		registerForContextMenu(mGridView);

		PhotoThumbAdapter adapter = getAdapter();
		mGridView.stopEditMode();

		mPtrLayout.setEnabled(true);

		mGridView.clearChoices();
		mGridView.setChoiceMode(savedChoiceMode);

		mGridView.stopEditMode();

		if (clearAdapter) {
			adapter.restoreOriginalOrder();
		}

		// The selector goes back on top only after 100 ms, through SelectorTopRunnable, which
		// checks the fragment is still attached.
		mGridView.postDelayed(new SelectorTopRunnable(this), 100);

		// Rebuilding the options menu reruns onPrepareOptionsMenu for the new state.
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * Enters reorder mode. getChoiceMode is read into savedChoiceMode before setChoiceMode
	 * overwrites it, so swapping those two lines would lose the mode resetSelection restores. The
	 * context menu is unregistered so a long press does not open it while editing, and
	 * pull-to-refresh stays off until resetSelection.
	 */
	private void startSelectionMode() {
		// use action mode to deal with the list
		mGridView.clearChoices();
		mPtrLayout.setEnabled(false);
		savedChoiceMode = mGridView.getChoiceMode();
		mGridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
		mGridView.setDrawSelectorOnTop(false);
		mGridView.startEditMode();
		unregisterForContextMenu(mGridView);

		getActivity().startActionMode(new SaveActionModeCallback(this));

	}

	/**
	 * Finds the last position where the current order differs from the saved
	 * one and sends the ids of the photos up to that position as the new order.
	 */
	final void savePhotoOrder() {
		PhotoThumbAdapter adapter = getAdapter();
		List<Photo> orderedPhotos = adapter.getItems();
		List<Photo> originalList = adapter.getOriginalItems();

		// Scanning from the end, the first mismatch is the last changed index: original [a, b, c,
		// d] and ordered [b, a, c, d] give last = 1, so "b,a" is sent and the unchanged tail is
		// left out. last stays -1 when the order is unchanged, and nothing is sent.
		int last = -1;
		int size = orderedPhotos.size();
		for (int i = size - 1; i >= 0; i--) {
			Photo ordered = orderedPhotos.get(i);
			Photo orig = originalList.get(i);
			if (!orig.id.equals(ordered.id)) {
				last = i;
				break;
			}
		}

		if (last != -1) {

			StringBuilder sb = new StringBuilder(512);
			// Position 0 is always written, so the list covers positions 0 through last.
			sb.append(orderedPhotos.get(0).id);

			size = orderedPhotos.size();
			Photo p = null;
			if (size > 1) {
				for (int i = 1; i <= last; i++) {
					p = orderedPhotos.get(i);
					sb.append(",").append(p.id);
				}
			}

			if (sb.length() > 0) {
				showProgressDialog();

				// Arguments are [set id, comma-joined ids]; PhotoOrderCallback commits the adapter
				// order only after a null result.
				PhotosetTask task = new PhotosetTask(getActivity(), 8);
				task.setResultListener(new PhotoOrderCallback(this));
				Utils.executeAsyncTask(task, new String[] { photoset.id, sb.toString() });
			}
		}

	}

	/**
	 * Pages of this set are loaded by id, so photoset must already be parsed.
	 */
	@Override
	protected PullRefreshTask<Integer, Void, PhotosetPhotosResponse> createLoadTask() {
		return new PhotoPageLoadTask(this, getActivity(), photoset.id);
	}

	/**
	 * For quality 1 or 2 the set title is written into mediaUrl of the item the superclass built;
	 * any other quality returns that item unchanged.
	 */
	@Override
	protected UploadItem buildDownloadItem(Photo item, int quality) {

		UploadItem req = super.buildDownloadItem(item, quality);
		switch (quality) {
		case 1:
		case 2:
			req.mediaUrl = photoset.title;
			break;
		}

		return req;
	}

	/**
	 * Only the owner label is touched here: it is hidden unless the fragment was opened from the
	 * image viewer.
	 */
	@Override
	protected void bindThumb(int position, Photo item, AbsPhotoFrag$ViewHolder vh) {
		if (!fromImageView) {
			vh.owner.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads one page of this set by id; extra goes to CollectionMoveCallback along with the
	 * result.
	 */
	@Override
	protected void loadPage(String extra, int page, int items) {
		PagedPhotoLoader task = new PagedPhotoLoader(getActivity(), getMenuIndex(), page, items);
		task.setResultListener(new CollectionMoveCallback(this, extra));
		Utils.executeAsyncTask(task, new String[] { photoset.id });
	}

	/**
	 * Handed to PagedPhotoLoader in loadPage.
	 */
	@Override
	protected int getMenuIndex() {
		return 501000;
	}

	/**
	 * The viewer gets the set as JSON under the same extra key used for this fragment's arguments.
	 */
	@Override
	protected Intent createViewerIntent() {
		Intent intent = new Intent(getActivity(), PhotosetPhotoImageViewActivity.class);
		intent.putExtra("tw.mivetra.flickrbot.EXTRA_SET", JsonUtils.toJson(photoset));
		return intent;
	}

	/**
	 * With no activity or a detached fragment the mode is closed and the click reported handled.
	 * Each edit action with nothing checked just finishes the mode.
	 */
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		if (getActivity() == null || isDetached()) {
			mode.finish();
			return true;
		}

		boolean handled = true;
		List<Photo> items = getCheckedPhotos();

		switch (item.getItemId()) {
		case R.id.menu_move_to_other_set:
			if (items.size() > 0) {
				List<String> ids = new ArrayList();
				for (Photo photo : items) {
					ids.add(photo.id);
				}
				// Compared with getTotalCount, not the loaded count: with a total of 5, checking
				// all 5 asks first through MovePhotosConfirm because the set would go, while 4 of
				// 5 opens the chooser at once.
				if (ids.size() == getTotalCount()) {
					// to ask if remove the set?
					String msg = null;
					if (getTotalCount() == 1) {
						msg = getString(R.string.msg_move_last_photo_also_delete_set);
					} else {
						msg = getString(R.string.msg_move_all_photos_also_delete_set);
					}

					MessageDialogFragment dialog = MessageDialogFragment.newInstance(msg);
					dialog.setPositiveListener(new MovePhotosConfirm(this, ids, mode));
					dialog.show(getFragmentManager(), null);
				} else {
					showAddToSetDialog(ids, mode, true);
				}
			} else {
				mode.finish();
			}
			break;
		case R.id.menu_add_to_other_set:
			if (items.size() > 0) {
				List<String> ids = new ArrayList();
				for (Photo photo : items) {
					ids.add(photo.id);
				}
				showAddToSetDialog(ids, mode, false);
			} else {
				mode.finish();
			}
			break;
		case R.id.menu_remove_from_set:
			if (items.size() > 0) {
				List<String> ids = new ArrayList();
				for (Photo photo : items) {
					ids.add(photo.id);
				}
				confirmRemove(ids, mode);
			} else {
				mode.finish();
			}
			break;
		case R.id.menu_delete:
			if (items.size() == 0) {
				mode.finish();
			} else {
				confirmDelete(items, mode);
			}
			break;
		default:
			handled = super.onActionItemClicked(mode, item);
			break;
		}

		return handled;

	}

	/**
	 * Request 99999 sends returned upload items on OK. Request 4562 with OK and the changed flag
	 * parses the chosen set and moves or adds the ids. Request 1234 copies favorite flags back
	 * from the viewer. Any other code goes straight to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 99999) {
			if (resultCode == Activity.RESULT_OK) {
				sendItemsToMe(data.getStringArrayListExtra("tw.mivetra.flickrbot.EXTRA_UPLOAD_ITEMS"));
			}
		} else if (requestCode == 4562) {

			// Stays false on cancel or when the flag is absent, so the superclass handles those
			// results instead.
			boolean changed = false;
			if (resultCode == Activity.RESULT_OK) {
				changed = data.getBooleanExtra("tw.mivetra.flickrbot.EXTRA_MULTI_PHOTO_ID", false);
				if (changed) {
					String[] items = data.getStringArrayExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_IDS");
					String jsonSet = data.getStringExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION");
					boolean moveMode = data.getBooleanExtra("tw.mivetra.flickrbot.EXTRA_MOVE_TO_SET", false);
					Photoset set = JsonUtils.photosetFromJson(jsonSet);
					// The move-mode flag decides whether the ids leave the current set or are only
					// added to the chosen one.
					if (moveMode) {
						moveToSet(items, set);

					} else {
						addPhotosToSet(items, set);
					}

				}
			}

			if (!changed) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == 1234) {

			if (resultCode == Activity.RESULT_OK) {
				String jsonPhotos = data.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTOS");
				if (jsonPhotos != null) {
					PhotoThumbAdapter adapter = getAdapter();
					List<Photo> photos = JsonUtils.photoListFromJson(jsonPhotos);
					int size = photos.size();
					if (size > 0) {
						// Each returned photo is matched by id against the loaded items; photos
						// not loaded here are skipped, and the grid refreshes once after all flags
						// are copied.
						Photo photo = null, p;
						int knownSize = adapter.getCount();
						for (int i = 0; i < size; i++) {
							photo = photos.get(i);
							for (int j = 0; j < knownSize; j++) {
								p = adapter.getItem(j);
								if (photo.id.equals(p.id)) {
									p.isfavorite = photo.isfavorite;
									break;
								}
							}
						}

						adapter.notifyDataSetChanged();
					}

				}
			}
			// The viewer's page and photo: load on to its page or scroll back to the photo.
			super.onActivityResult(requestCode, resultCode, data);

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Acts on the long-pressed photo at info.position. Moving or removing the only loaded photo
	 * uses the message warning that the set goes as well.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		boolean handled = true;
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		Activity act = getActivity();
		PhotoThumbAdapter adapter = getAdapter();
		Photo p = adapter.getItem(info.position);

		switch (item.getItemId()) {
		case R.id.menu_move_to_other_set:
			if (getAdapter().getCount() == 1) { // move last one
				MessageDialogFragment dlg = MessageDialogFragment.newInstance(
						getString(R.string.msg_move_last_photo_also_delete_set));
				CompletionListener listener = new MoveSinglePhotoConfirm(this, p);
				dlg.setPositiveListener(listener);
				dlg.show(getFragmentManager(), null);
			} else {
				List ids = new ArrayList(1);
				ids.add(p.id);
				showAddToSetDialog(ids, null, true);
			}
			break;
		case R.id.menu_remove_from_set:
			String msg;
			if (adapter.getCount() == 1) { // remove last one
				msg = getString(R.string.msg_remove_last_photo_also_delete_set);
			} else {
				msg = getString(R.string.msg_remove_selected_item);
			}
			MessageDialogFragment dlg = MessageDialogFragment.newInstance(msg);
			// SinglePhotoRemover runs the removal only when the user confirms.
			dlg.setPositiveListener(new SinglePhotoRemover(this, adapter, p));
			dlg.show(getFragmentManager(), null);
			break;
		case R.id.menu_set_primary_photo:
			showProgressDialog();
			PhotosetTask task = new PhotosetTask(act, 4);
			task.setResultListener(new SetPrimaryPhotoCallback(this, adapter, p));
			// Arguments are [set id, photo id]; SetPrimaryPhotoCallback moves the primary flag on
			// success.
			Utils.executeAsyncTask(task, new String[] { photoset.id, p.id });
			break;
		default:
			handled = super.onContextItemSelected(item);
			break;
		}

		return handled;
	}

	/**
	 * Returning false while detached cancels the action mode. Users who are not logged in, or who
	 * view another user's set, get only the superclass items.
	 */
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		if (getActivity() == null || isDetached()) {
			return false;
		}

		String targetUid = getUserId();
		PrefsManager pm = PrefsManager.getInstance(getActivity());
		FlickrAccount user = pm.getLoggedInUser();
		// only the logged in owner of the set may edit it
		if (user == null || (targetUid != null && !user.userId.equals(targetUid))) {
			return super.onCreateActionMode(mode, menu);
		}

		// All owner items share order 2; only delete may show as an icon, the other three stay in
		// the overflow.
		MenuItem item = menu.add(0, R.id.menu_delete, 2, R.string.menu_delete);
		item.setIcon(R.drawable.ic_action_discard);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add(0, R.id.menu_add_to_other_set, 2, R.string.menu_add_to_other_set).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_NEVER);

		item = menu.add(0, R.id.menu_move_to_other_set, 2, R.string.menu_move_to_other_set);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

		menu.add(0, R.id.menu_remove_from_set, 2, R.string.menu_remove_from_set).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_NEVER);

		return super.onCreateActionMode(mode, menu);
	}

	/**
	 * For a logged in owner, the superclass's add-to-set item is swapped for the owner actions,
	 * and set-primary is shown only for a photo that is not already primary. Each findItem here
	 * expects the superclass menu to contain that id.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;

		PhotoThumbAdapter adapter = getAdapter();
		Photo photo = adapter.getItem(info.position);

		PrefsManager pm = PrefsManager.getInstance(getActivity());
		FlickrAccount user = pm.getLoggedInUser();
		if (user == null) {
			return;
		}
		String targetUid = getUserId();
		// don't work on other's id if logged in
		if (targetUid != null && !targetUid.equals(user.userId)) {
			return;
		}

		menu.findItem(R.id.menu_add_to_set).setVisible(false);

		menu.findItem(R.id.menu_add_to_other_set).setVisible(true);
		menu.findItem(R.id.menu_move_to_other_set).setVisible(true);
		menu.findItem(R.id.menu_remove_from_set).setVisible(true);
		menu.findItem(R.id.menu_delete).setVisible(true);

		if (!photo.isprimary) {
			menu.findItem(R.id.menu_set_primary_photo).setVisible(true);
		}

	}

	/**
	 * Upload and organize are added only for the logged in owner of the set.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		PrefsManager pm = PrefsManager.getInstance(getActivity());
		FlickrAccount user = pm.getLoggedInUser();
		if (user != null) {
			String targetUid = getUserId();
			// don't work on other's id if logged in
			if (targetUid == null || targetUid.equals(user.userId)) {
				menu.add(Menu.NONE, R.id.menu_upload, 2, R.string.menu_upload);
				menu.add(123, R.id.menu_organize, 2, R.string.menu_organize);
			}
		}
	}

	/**
	 * Organize starts reorder mode only with at least two loaded photos; otherwise the click is
	 * consumed without effect.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.menu_organize:
			PhotoThumbAdapter adapter = getAdapter();
			if (adapter.getCount() > 1) {
				startSelectionMode();
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;

	}

	/**
	 * Disables organize while the adapter is missing or holds one photo. findItem can return null
	 * because organize exists only for owners.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		PrefsManager pm = PrefsManager.getInstance(getActivity());
		FlickrAccount user = pm.getLoggedInUser();
		if (user != null) {
			PhotoThumbAdapter adapter = getAdapter();
			// avoid null
			if (adapter == null || adapter.getCount() == 1) {
				MenuItem item = menu.findItem(R.id.menu_organize);
				if (item != null)
					item.setEnabled(false);
			}
		}
	}

	/**
	 * Fills photoset and fromImageView from the arguments and titles the activity with the set
	 * title.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();

		this.photoset = JsonUtils.photosetFromJson(args.getString("tw.mivetra.flickrbot.EXTRA_SET"));
		this.fromImageView = args.getBoolean("tw.mivetra.flickrbot.EXTRA_FROM_IMAGEVIEW", false);

		Activity act = getActivity();
		act.setTitle(photoset.title);

	}

}
