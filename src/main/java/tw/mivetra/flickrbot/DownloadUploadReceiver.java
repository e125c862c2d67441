/*
 * Applies download and upload progress broadcasts to the queue fragment's list. A broadcast is
 * ignored if the fragment is gone, the broadcast is for the other queue type, or it has no item
 * id. A reload flag restarts loading instead. A status-4 item leaves the shared itemsById map and
 * the adapter, unless the keep-queue preference is on in user mode. Any other update replaces the
 * item's entry in itemsById and redraws the list.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.UploadItem;

class DownloadUploadReceiver extends BroadcastReceiver {
	final QueueFrag fragment;

	DownloadUploadReceiver(QueueFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Activity activity = fragment.getActivity();

		// Stops when the fragment has no activity or is being detached or removed, since the steps
		// below need both the activity and the fragment's views.
		if (activity == null || fragment.isDetached() || fragment.isRemoving()) {
			return;
		}

		// only handle broadcasts of this fragment's queue type
		if (intent.getBooleanExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_TYPE", false)
				^ fragment.isUserMode()) {
			// XOR is true when the type flag and isUserMode differ; for example, a flag of true
			// with isUserMode false returns here. A missing extra counts as false.
			return;
		}

		if ( intent.getBooleanExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_RELOAD", false) ) {
			// Cancels any load in progress before starting over with loadItems(0).
			if ( fragment.loadTask != null ) {
				fragment.loadTask.cancel(true);
			}
			fragment.loadTask = null;
			fragment.loadItems(0);
			return;
		}

		int id = intent.getIntExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_ID", -1);
		// -1 is the default for a missing extra, so such a broadcast names no item to update.
		if (id == -1) {
			return;
		}

		int progress = intent.getIntExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_PROGRESS", 0);
		int total = intent.getIntExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_TOTAL_SIZE", 0);
		int status = intent.getIntExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_STATUS", 0);
		String memo = intent.getStringExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_MEMO");

		PrefsManager prefs = PrefsManager.getInstance(activity);
		// drop the item from the list unless finished downloads are kept (finished uploads leave the
		// database at once)
		if ( (!prefs.isKeepQueue() || !fragment.isUserMode()) && status == 4 ) {
			QueueFrag.itemsById.remove(id);
			int n = fragment.adapter.getCount();
			// Checks the live count as well as n, and stops at the first item whose id matches.
			for (int i = 0; i < n && i < fragment.adapter.getCount(); i++) {
				UploadItem item = fragment.adapter.getItem(i);
				if (item.id == id) {
					fragment.adapter.remove(item);
					break;
				}
			}
			if (fragment.adapter.getCount() == 0) {
				fragment.mInfoMsg.setVisibility(View.VISIBLE);
				fragment.mInfoMsg.setText(fragment.getSubtitle());
			}
			return;
		}


		DownloadUploadStatus s = new DownloadUploadStatus(fragment);
		s.progress = progress;
		s.totalSize = total;
		s.status = status;
		s.memo = memo;
		QueueFrag.itemsById.put(id, s);

		fragment.adapter.notifyDataSetChanged();

	}


}
