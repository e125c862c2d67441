/*
 * Browses media folders and files in a grid and lets the user pick files for upload.
 * onActivityCreated reads the folder path argument, builds the adapter once and starts a
 * LoadPhotosTask. findMediaFiles queries MediaStore and returns either folders or files for a
 * path. Tapping a folder pushes another MediaListFrag for it. Tapping a file opens a multi-select
 * action mode whose title tracks the checked count, and its upload action hands the checked paths
 * back as the activity result. A long press on a non-file entry offers upload through
 * PickUploadItemsTask. adapter, actionMode and the inherited mGridView are shared by all handlers.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.OnItemClick;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tw.mivetra.flickrbot.abs.AbsMyGridViewFrag;
import tw.mivetra.weaklib.Utils;

public class MediaListFrag extends AbsMyGridViewFrag implements ActionMode.Callback {

	final Logger log = LoggerFactory.getLogger(MediaListFrag.class.getSimpleName());

	/**
	 * Most recently started load task. onActivityCreated and onRefreshStarted each replace it with
	 * a new one for the same path.
	 */
	private LoadPhotosTask loadTask = null;
	/**
	 * Non-null while the multi-select mode started from onItemClick is open. onDestroyActionMode
	 * sets it back to null.
	 */
	ActionMode actionMode = null;
	/**
	 * Created once in onActivityCreated and kept while non-null. Every handler assumes it exists
	 * and maps grid positions to path strings through getItem.
	 */
	MediaThumbAdapter adapter = null;
	/**
	 * Folder this instance lists, read from the EXTRA_PATH argument. It is null for the top-level
	 * listing, which hides the top panel in onResume.
	 */
	private String path = null;

	/**
	 * Collects image paths, then video paths, each sorted by display name, keeping those whose
	 * path contains start (null keeps all). Returns the files only when exactly one parent
	 * directory was seen, else the distinct directories, with files sitting directly in start
	 * listed among them. Example: 3 files in /a and 2 in /b give
	 * ["/a", "/b"], and no matches give an empty list.
	 */
	ArrayList<String> findMediaFiles(Context ctx, String start) {
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<String> dirs = new ArrayList<String>();

		ContentResolver cr = ctx.getContentResolver();

		// images first
		String[] projection = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA };

		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.ImageColumns.DISPLAY_NAME);
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					if (cur.isClosed()) {
						break;
					}

					String path = cur.getString(2);

					if (path == null) {
						continue;
					}

					// Substring match: start "/a" also keeps "/ab/x.jpg".
					if (start != null && !path.contains(start)) {
						continue;
					}
					list.add(path);

					File file = new File(path);
					String dir = file.getParent();
					// Files directly in start are listed beside its subdirectories.
					if (start != null && start.equals(dir)) {
						dir = path;
					}
					// dirs keeps first-seen order and skips duplicates. getParent is null only for
					// a bare name without a separator.
					if (dir != null && !dirs.contains(dir)) {
						dirs.add(dir);
					}
				}
			} finally {
				// Runs even when reading throws, so the cursor is released on every path.
				if (!cur.isClosed()) {
					cur.close();
				}
			}
		}

		// videos then
		projection = new String[] { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA };

		// Same filtering as the image pass, so a folder already added from images is not added
		// twice.
		cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.VideoColumns.DISPLAY_NAME);
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					if (cur.isClosed()) {
						break;
					}

					String path = cur.getString(2);

					if (path == null) {
						continue;
					}

					if (start != null && !path.contains(start)) {
						continue;
					}
					list.add(path);

					File file = new File(path);
					String dir = file.getParent();
					if (start != null && start.equals(dir)) {
						dir = path;
					}
					if (dir != null && !dirs.contains(dir)) {
						dirs.add(dir);
					}
				}
			} finally {
				if (!cur.isClosed()) {
					cur.close();
				}
			}
		}

		// list the files only when they all sit in a single directory, else the directories and start's own files
		return dirs.size() == 1 ? list : dirs;
	}

	@Override
	public void onRefreshStarted(View convert) {
		// Starts a fresh LoadPhotosTask for the same path, linked back to this fragment through
		// setRefreshFrag.
		loadTask = new LoadPhotosTask(this, getActivity(), path);
		loadTask.setRefreshFrag(this);
		Utils.executeAsyncTask(loadTask);
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean res = true;
		Activity act = getActivity();
		// Closes the mode without acting when the fragment has lost its activity. The item still
		// counts as handled.
		if (act == null || isDetached()) {
			mode.finish();
			return res;
		}

		switch (item.getItemId()) {
		case R.id.menu_select_all:
			// Checks every position, and the title shows the total; for example, 12 items give
			// "12".
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				mGridView.setItemChecked(i, true);
			}
			mode.setTitle(Integer.toString(count));
			adapter.notifyDataSetChanged();
			break;
		case R.id.menu_inverse_select:
			count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				// Flips each position. For example, with 5 items and 0 and 1 checked, positions 2,
				// 3 and 4 end checked and the title reads "3". If all were checked, none remain
				// and the mode closes.
				mGridView.setItemChecked(i, !mGridView.isItemChecked(i));
			}
			int checked = mGridView.getCheckedItemCount();
			if (checked == 0) {
				mode.finish();
			} else {
				mode.setTitle(Integer.toString(checked));
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.menu_upload:
			// The array can hold positions whose value is false after being unchecked, so only
			// true entries are taken. For example, {0:true, 1:false, 4:true} uploads items 0 and
			// 4.
			SparseBooleanArray ar = mGridView.getCheckedItemPositions();
			if (ar != null) {
				ArrayList<String> items = new ArrayList<String>();
				for (int i = 0, j = ar.size(); i < j; i++) {
					if (ar.valueAt(i)) {
						String path = adapter.getItem(ar.keyAt(i));
						items.add(path);
					}
				}

				// Chosen paths go back under the EXTRA_UPLOAD_ITEMS key. With none chosen the
				// result is RESULT_CANCELED, and the activity finishes either way.
				if (items.size() > 0) {
					Intent data = new Intent();
					data.putStringArrayListExtra("tw.mivetra.flickrbot.EXTRA_UPLOAD_ITEMS", items);
					act.setResult(Activity.RESULT_OK, data);
				} else {
					act.setResult(Activity.RESULT_CANCELED);
				}
				act.finish();
			}
			break;
		default:
			// Unknown items report unhandled so the framework can try elsewhere.
			res = false;
			break;
		}

		return res;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Arguments are read on every call, so path matches what the fragment was created with.
		Bundle args = getArguments();
		if (args != null) {
			path = args.getString("tw.mivetra.flickrbot.EXTRA_PATH", null);
		}

		// Adapter creation and the first load happen only while adapter is null; later calls reuse
		// it. The column count is recomputed every time.
		if (adapter == null) {
			adapter = new MediaThumbAdapter(this, getActivity());
			setLoading(true);
			loadTask = new LoadPhotosTask(this, getActivity(), path);
			loadTask.setRefreshFrag(this);
			Utils.executeAsyncTask(loadTask);
		}
		int colCount = computeColumnCount();
		adapter.setColumnCount(colCount);
		mGridView.setAdapter(adapter);
		mGridView.setNumColumns(colCount);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Column count depends on the new configuration, so adapter and grid are updated together
		// before the relayout.
		int colCount = computeColumnCount();
		adapter.setColumnCount(colCount);
		mGridView.setAdapter(adapter);
		mGridView.setNumColumns(colCount);

		int pos = mGridView.getFirstVisiblePosition();
		mGridView.requestLayout();
		mGridView.setSelection(pos);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean res = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// info.position is the long-pressed grid position. The upload entry handled here is added
		// only for non-file paths in onCreateContextMenu.
		String path = adapter.getItem(info.position);
		switch (item.getItemId()) {
		case R.id.menu_upload:
			File file = new File(path);
			// Progress dialog is shown before PickUploadItemsTask starts on the absolute path.
			showProgressDialog();
			PickUploadItemsTask task = new PickUploadItemsTask(this, getActivity(), file.getAbsolutePath());
			task.setRefreshFrag(this);
			Utils.executeAsyncTask(task);
			res = true;
			break;
		default:
			res = super.onContextItemSelected(item);
		}

		return res;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Upload sits in the action bar if there is room, while select-all and inverse stay in the
		// overflow. These ids match the cases in onActionItemClicked.
		MenuItem item = menu.add(Menu.NONE, R.id.menu_upload, Menu.NONE, R.string.menu_upload);
		item.setIcon(R.drawable.ic_action_upload);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, R.id.menu_select_all, Menu.NONE, R.string.menu_select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(Menu.NONE, R.id.menu_inverse_select, Menu.NONE, R.string.menu_inverse_select).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		String path = adapter.getItem(info.position);
		File file = new File(path);
		// Upload is offered only for entries that are not regular files; file entries get only the
		// menu from super.
		if (!file.isFile()) {
			menu.add(Menu.NONE, R.id.menu_upload, Menu.NONE, R.string.menu_upload);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.thumbview, container, false);
		// Runs the base grid bindings and attaches the gridview item click handler that reaches
		// onItemClick.
		ButterKnife.inject(this, v);
		return v;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		Activity act = getActivity();
		// Nothing is cleared while the fragment or its activity is going away.
		if (act == null || isDetached() || act.isFinishing() || isRemoving()) {
			return;
		}

		// Unchecks all positions and redraws so the selection marks disappear. Nulling actionMode
		// lets the next file tap open a new mode.
		mGridView.clearChoices();
		adapter.notifyDataSetChanged();
		actionMode = null;
	}

	@Override
	protected void onFailRetry() {
	}

	@OnItemClick(R.id.gridview)
	public void onItemClick(int pos) {
		// Ignores clicks once isFragmentAlive reports false.
		if (!isFragmentAlive()) {
			return;
		}

		String path = adapter.getItem(pos);
		File file = new File(path);
		// A folder entry opens a new MediaListFrag for it in content_frame. addToBackStack lets
		// Back return to this listing.
		if (file.isDirectory()) {
			Bundle params = new Bundle();
			params.putString("tw.mivetra.flickrbot.EXTRA_PATH", file.getAbsolutePath());
			Fragment f = new MediaListFrag();
			f.setArguments(params);
			FragmentManager fm = getFragmentManager();
			fm.beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commit();
		} else {
			// file only
			if (actionMode == null) {
				actionMode = getActivity().startActionMode(this);
			} else {
				// If no items are checked after this tap, the mode ends and the title is not
				// updated.
				int count = mGridView.getCheckedItemCount();
				if (count == 0) {
					actionMode.finish();
					return;
				}
			}

			actionMode.setTitle(Integer.toString(mGridView.getCheckedItemCount()));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		// Paired with registerForContextMenu in onResume, so each resume registers exactly once.
		unregisterForContextMenu(mGridView);
		super.onPause();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False tells the framework the menu built in onCreateActionMode was not changed.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The top-level listing has no path, so the panel is hidden. Inside a folder the panel
		// shows the path, start-aligned.
		if (path == null) {
			mTopPanel.setVisibility(View.GONE);
		} else {
			mTopPanel.setVisibility(View.VISIBLE);
			mCountMsg.setText(path);
			mCountMsg.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		}
		registerForContextMenu(mGridView);
	}

}
