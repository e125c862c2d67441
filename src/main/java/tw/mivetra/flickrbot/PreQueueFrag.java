/*
 * Turns what was shared into the app into UploadItems and queues them. onCreateView builds the
 * adapter once from the sending intent held in the arguments. buildItems resolves paths through
 * toPath and stamps each item with the signed-in account's upload defaults and photoset. The
 * upload menu item calls upload, which opens a ChoiceDialog instead of queueing if an item still
 * holds the prompt placeholder; onActivityResult then fills in the returned set. Queueing always
 * hands the whole list to a DownloadTask and closes the activity.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.flickrbot.task.DownloadTask;
import tw.mivetra.weaklib.Utils;

/**
 * Page 0 of SendToMeActivity: the files about to be queued for upload, each with the upload
 * defaults of the account (field meanings as in UploadDetailsFrag). A tap opens the item in the
 * details page; the upload menu queues them all.
 */
public class PreQueueFrag extends Fragment {

	/**
	 * Survives view recreation, so the items and any edits made to them in the details page are
	 * kept.
	 */
	PreQueueAdapter adapter;
	ListView mListView;

	static class ViewHolder {
		View remove;
		TextView title;
		View video;
		ImageView thumb;

		ViewHolder(View row) {
			remove = row.findViewById(R.id.remove);
			title = (TextView) row.findViewById(R.id.title);
			video = row.findViewById(R.id.video);
			thumb = (ImageView) row.findViewById(R.id.thumb);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to run and add the upload action.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pre_queue, root, false);
		mListView = (ListView) v.findViewById(R.id.listview);
		mListView.setOnItemClickListener(new PreQueueItemClickListener(this));

		// Built only once per fragment instance; a recreated view reuses the existing list instead
		// of rereading the intent.
		if (adapter == null) {
			Bundle args = getArguments();
			// The intent that started the share travels inside the arguments, next to the multi
			// flag that tells single from multiple streams.
			Intent sent = args.getParcelable("tw.mivetra.flickrbot.EXTRA_SENT_FILES");
			adapter = new PreQueueAdapter(this, getActivity(),
					buildItems(sent, args.getBoolean("tw.mivetra.flickrbot.EXTRA_SENT_MULTI")));
		}
		mListView.setAdapter(adapter);

		// nothing that can be uploaded was sent
		if (adapter.getCount() == 0) {
			getActivity().finish();
		}
		return v;
	}

	/**
	 * Local paths from the shared stream(s), or the paths the app's own screens pass in
	 * EXTRA_UPLOAD_ITEMS (with an optional photoset that replaces the default set).
	 */
	private List<UploadItem> buildItems(Intent sent, boolean multi) {
		List<String> paths = new ArrayList<String>();
		// The app's own path list wins over any stream. After that, the multi flag picks
		// EXTRA_STREAM as a list or as a single Uri.
		ArrayList<String> own = sent.getStringArrayListExtra("tw.mivetra.flickrbot.EXTRA_UPLOAD_ITEMS");
		if (own != null) {
			paths.addAll(own);
		} else if (multi) {
			ArrayList<Parcelable> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (uris != null) {
				for (Parcelable p : uris) {
					// Streams that resolve to no path are dropped, so the list can end up shorter
					// than what was sent, or empty.
					String path = toPath((Uri) p);
					if (path != null) {
						paths.add(path);
					}
				}
			}
		} else {
			Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
			String path = uri == null ? null : toPath(uri);
			if (path != null) {
				paths.add(path);
			}
		}

		// All defaults come from the signed-in account's upload settings.
		PrefsManager pm = PrefsManager.getInstance(getActivity());
		FlickrAccount acc = pm.getLoggedInUser();
		Photoset set = pm.getUpDefaultSet(acc);
		// A photoset passed in as JSON replaces the account's default set for every item.
		String chosen = sent.getStringExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION");
		if (chosen != null) {
			set = JsonUtils.photosetFromJson(chosen);
		}

		List<UploadItem> items = new ArrayList<UploadItem>();
		for (String path : paths) {
			UploadItem item = new UploadItem();
			item.filePath = path;
			// A path starting with "http" is named by its last URL segment, so ".../a/b.jpg" gives
			// "b.jpg". A local path is named by its file name.
			item.fileName = path.startsWith("http") ? Uri.parse(path).getLastPathSegment() : new File(path).getName();
			item.width = pm.getUpPrivacyPhotoVideo(acc);
			item.height = pm.getUpPrivacySafety(acc);
			item.orientation = pm.isUpPrivacyHidden(acc) ? 2 : 1;
			item.caption = pm.getUpDefaultTags(acc);
			// The not-in-set marker leaves the set fields unset. Any other set id goes into tags,
			// and the set's title and description go into mediaUrl and remoteId. upload and
			// onActivityResult look for the placeholder in tags.
			if (set != null && set.id != null && !set.id.equals("tw.mivetra.flickrbot.notinset")) {
				item.tags = set.id;
				// the prompt placeholder is no set yet: it is asked for when queueing
				if (!set.id.equals("tw.mivetra.flickrbot.prompt")) {
					item.mediaUrl = set.title;
					item.remoteId = set.description;
				}
			}
			items.add(item);
		}
		return items;
	}

	/**
	 * A file uri gives its path. A content uri gives the DATA column of its first row, or null
	 * when the query returns no cursor or no row. Any other scheme gives the uri's full text.
	 */
	private String toPath(Uri uri) {
		String scheme = uri.getScheme();
		if ("file".equals(scheme)) {
			return uri.getPath();
		}
		if ("content".equals(scheme)) {
			String path = null;
			Cursor c = getActivity().getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						path = c.getString(0);
					}
				} finally {
					// Closed in finally so the cursor is released even if reading the column
					// throws.
					c.close();
				}
			}
			return path;
		}
		return uri.toString();
	}

	/**
	 * Hands the whole list and the tapped item to the activity, which moves to the details page
	 * for that item.
	 */
	void onItemClick(int position) {
		UploadItem item = adapter.getItem(position);
		if (item != null) {
			((SendToMeActivity) getActivity()).updateQueue(adapter.getItems(), item);
		}
	}

	/**
	 * Asks for the set first when an item still carries the prompt placeholder.
	 */
	private void upload() {
		// Only the first item with the placeholder matters: the dialog is shown once and nothing
		// is queued in that pass.
		List<UploadItem> items = adapter.getItems();
		for (UploadItem i : items) {
			if ("tw.mivetra.flickrbot.prompt".equals(i.tags)) {
				Bundle extras = new Bundle();
				extras.putString("tw.mivetra.flickrbot.EXTRA_DIALOG_TITLE", getString(R.string.dialog_title_sets));
				extras.putStringArray("tw.mivetra.flickrbot.EXTRA_CHOICES",
						getResources().getStringArray(R.array.pre_queue_sets_options));

				ChoiceDialog dialog = new ChoiceDialog(getActivity());
				dialog.setArguments(extras);
				dialog.setListener(new PreQueueActionListener(this));
				dialog.show(getFragmentManager());
				return;
			}
		}

		// Queues every item in one background DownloadTask, then closes the share screen.
		Utils.executeAsyncTask(new DownloadTask(getActivity(), 1, false), items.toArray(new UploadItem[items.size()]));
		getActivity().finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the set chosen for the items that prompt for one
		if (requestCode == 4562 && resultCode == Activity.RESULT_OK) {
			// Every item still holding the placeholder gets this set; items that already had their
			// own set keep it.
			Photoset set = JsonUtils.photosetFromJson(data.getStringExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION"));
			List<UploadItem> items = adapter.getItems();
			for (UploadItem i : items) {
				if ("tw.mivetra.flickrbot.prompt".equals(i.tags)) {
					i.tags = set.id;
					i.mediaUrl = set.title;
					i.remoteId = set.description;
				}
			}
			Utils.executeAsyncTask(new DownloadTask(getActivity(), 1, false), items.toArray(new UploadItem[items.size()]));
			getActivity().finish();
		}
		// Always passed to super so other request codes still reach their handlers.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Added in code rather than from a menu resource, and always shown in the action bar.
		MenuItem item = menu.add(0, R.id.menu_upload, 0, R.string.menu_upload);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setIcon(android.R.drawable.ic_menu_upload);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_upload) {
			upload();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
