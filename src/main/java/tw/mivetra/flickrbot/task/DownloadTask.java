/*
 * Runs one queue change against FlickrDatabaseHelper off the main thread and, if that change
 * leaves work to do, starts the matching service back on the main thread. doInBackground maps the
 * action code to a database call and returns the message type for the service, or null when
 * nothing should be woken. onPostExecute then puts that type in an intent extra and starts
 * DownloadService or UploadService. Actions that only pause, remove or clear rows return null, so
 * no service starts.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.Arrays;

import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.services.DownloadService;
import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.flickrbot.services.UploadService;

/**
 * Changes the download queue (download true) or the upload queue (false) in the database, then
 * wakes the queue's service where there is new work:
 * 1 add the items, 2 pause one, 3 retry one, 4 resume one, 5 remove one, 6 pause all,
 * 7 retry all failed, 8 resume all paused, 9 clear failed, 10 clear paused,
 * 11 clear every row but the running ones, 12 clear done.
 * Status values: 1 pending, 2 paused, 3 running, 4 done, -1 failed.
 */
public class DownloadTask extends AsyncTask<UploadItem, Void, Integer> {

	private final Context context;
	private final int action;
	private final boolean download;

	public DownloadTask(Context context, int action, boolean download) {
		// Keeps the application context, so a task that outlives a screen does not hold that
		// activity.
		this.context = context.getApplicationContext();
		this.action = action;
		this.download = download;
	}

	@Override
	protected Integer doInBackground(UploadItem... items) {
		FlickrDatabaseHelper db = FlickrDatabaseHelper.getInstance(context);
		// whether to wake the service, and its message type: 1 makes it pick again from the first
		// queued row, -1 only starts it when idle
		boolean wake = false;
		int type = -1;
		// A code outside 1 to 12 matches no case, changes nothing and wakes nothing.
		switch (action) {
		case 1:
			db.insertQueueItems(Arrays.asList(items), download);
			wake = true;
			break;
		case 2:
			db.setStatus(items[0].id, 2, download);
			break;
		case 3:
		case 4:
			// Retry and resume make the same change: the row goes back to pending (1) whatever its
			// status was.
			db.setStatus(items[0].id, 1, download);
			wake = true;
			type = 1;
			break;
		case 5:
			db.deleteQueueItem(items[0].id, download);
			break;
		case 6:
			db.pausePending(download);
			break;
		case 7:
			db.requeueFailed(download);
			wake = true;
			type = 1;
			break;
		case 8:
			db.requeueUploading(download);
			wake = true;
			type = 1;
			break;
		case 9:
			db.deleteByStatus(download, -1);
			break;
		case 10:
			db.deleteByStatus(download, 2);
			break;
		case 11:
			db.clearQueue(download);
			break;
		case 12:
			db.deleteByStatus(download, 4);
			break;
		}

		// Null means no wake. For example, action 7 returns 1, action 1 returns -1 and action 9
		// returns null.
		return wake ? Integer.valueOf(type) : null;
	}

	/**
	 * The services are started on the main thread: their classes make their Handler on the thread
	 * that loads them.
	 */
	@Override
	protected void onPostExecute(Integer type) {
		if (type != null) {
			if (download) {
				Intent intent = new Intent(context, DownloadService.class);
				// Both services read the message type under this same extra key.
				intent.putExtra("tw.mivetra.flickrbot.EXTRA_DL_UP_MSG_TYPE", type);
				DownloadService.enqueueStart(context, intent);
			} else {
				Intent intent = new Intent(context, UploadService.class);
				intent.putExtra("tw.mivetra.flickrbot.EXTRA_DL_UP_MSG_TYPE", type);
				UploadService.startWithWakeLock(context, intent);
			}
		}
	}
}
