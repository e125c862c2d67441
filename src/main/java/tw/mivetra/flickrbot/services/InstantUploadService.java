/*
 * Watches for new photos and videos to upload. Start intents go, with their start id, to an
 * InstantUploadHandler on its own thread. File observers report paths through onFileChanged, which
 * records each new path once in pendingPaths and schedules a NewMediaScanTask five seconds later
 * on the main handler. The newest MediaStore image and video ids are kept in preferences across
 * service restarts. RegetMediaIdTask is posted after two seconds when either id is negative.
 */
package tw.mivetra.flickrbot.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tw.mivetra.flickrbot.FileChangeListener;
import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.MyFlickrApp;
import tw.mivetra.flickrbot.RecursiveFileObserver;
import tw.mivetra.flickrbot.config.AppConfig;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.database.PrefsManager;

public class InstantUploadService extends Service implements FileChangeListener {
	final static Logger log = LoggerFactory.getLogger(InstantUploadService.class.getSimpleName());

	/**
	 * Both lists are created in onCreate; onFileChanged reads and appends to pendingPaths only
	 * while holding lock.
	 */
	List<RecursiveFileObserver> watchers = null;
	List<String> pendingPaths;
	PhotoObserver imageObserver = null;
	private volatile InstantUploadHandler workHandler = null;

	VideoObserver videoObserver = null;

	// media IDs for new images and videos
	long imageMediaId = -1, videoMediaId = -1;

	final static Handler mainHandler = new Handler();

	final Runnable retryRunnable = new RegetMediaIdTask(this);
	final Runnable queueRunnable = new NewMediaScanTask(this);
	final static Object lock = new Object();

	/**
	 * Treats two paths as the same when either one ends with the other, so /sdcard/DCIM/a.jpg
	 * matches a stored DCIM/a.jpg. onFileChanged calls this while holding lock.
	 */
	boolean isAlreadyQueued(List<String> paths, String filePath) {
		if (paths.contains(filePath)) {
			return true;
		}
		for (String imagePath : paths) {
			if (imagePath.endsWith(filePath) || filePath.endsWith(imagePath)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Starts the service with message type 5 only when backup items are set for the logged-in
	 * user.
	 */
	public static void startIfEnabled(Context context) {
		PrefsManager prefs = PrefsManager.getInstance(context);
		FlickrAccount account = prefs.getLoggedInUser();
		if (prefs.hasBackupItems(account)) {
			Intent i = new Intent(context, InstantUploadService.class);
			i.putExtra("tw.mivetra.flickrbot.INSTANT_UPLOAD_MSG_TYPE", 5);
			context.startService(i);
		}
	}

	/**
	 * Uses message type 1 when existing media should be scanned and 2 otherwise.
	 */
	public static void startWithMode(Context context, boolean scanExisting) {
		Intent i = new Intent(context, InstantUploadService.class);
		if (scanExisting) {
			i.putExtra("tw.mivetra.flickrbot.INSTANT_UPLOAD_MSG_TYPE", 1);
		} else {
			i.putExtra("tw.mivetra.flickrbot.INSTANT_UPLOAD_MSG_TYPE", 2);
		}
		context.startService(i);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		HandlerThread thread = new HandlerThread(InstantUploadService.class.getSimpleName());
		thread.start();
		Looper looper = thread.getLooper();
		workHandler = new InstantUploadHandler(this, looper);

		watchers = new ArrayList<RecursiveFileObserver>();
		pendingPaths = new ArrayList<String>();

		MyFlickrApp.setRootLogLevel(this, AppConfig.isDebugLogging(this));

		SharedPreferences p = getSharedPreferences("tw.mivetra.flickrbot.InstantUploadService", MODE_PRIVATE);
		long id = lastImageMediaId();
		// move a value stored under the old misspelled key
		long _id = p.getLong("imagem_ediaId", -1);
		if (_id != -1) {
			SharedPreferences.Editor editor = p.edit();
			editor.remove("imagem_ediaId");
			editor.putLong("image_mediaId", _id);
			editor.apply();
		}

		// A stored id is kept only if it is positive and not above the newest current id, or if
		// the newest is 0 (empty or null query). For example, stored 120 with newest 150 keeps
		// 120, while stored 200 with newest 150 falls back to 150.
		_id = p.getLong("image_mediaId", -1);
		if (_id > 0 && (_id <= id || id == 0)) {
			imageMediaId = _id;
		} else {
			imageMediaId = id;
		}

		id = lastVideoMediaId();
		_id = p.getLong("video_mediaId", -1);
		if (_id > 0 && (_id <= id || id == 0)) {
			videoMediaId = _id;
		} else {
			videoMediaId = id;
		}

		// The chosen ids are written back, so the next onCreate compares against them.
		SharedPreferences.Editor edit = p.edit();
		edit.putLong("image_mediaId", imageMediaId);
		edit.putLong("video_mediaId", videoMediaId);
		edit.apply();

		log.info("OnCreate: Image Media ID [{}], Video Media ID [{}]", imageMediaId, videoMediaId);

		// RegetMediaIdTask is posted only when an id is still negative after the checks above.
		if (imageMediaId < 0 || videoMediaId < 0) {
			mainHandler.postDelayed(retryRunnable, 2000L);
		}
	}

	@Override
	public void onDestroy() {
		// Stops every file watcher and unregisters both media observers, then drops the pending
		// retry before the service goes away.
		if (watchers != null && watchers.size() > 0) {
			for (RecursiveFileObserver observer : watchers) {
				observer.stopWatching();
			}
		}

		if (imageObserver != null) {
			ContentResolver resolver = getContentResolver();
			if (resolver != null) {
				resolver.unregisterContentObserver(imageObserver);
			}
		}

		if (videoObserver != null) {
			ContentResolver resolver = getContentResolver();
			if (resolver != null) {
				resolver.unregisterContentObserver(videoObserver);
			}
		}

		mainHandler.removeCallbacks(retryRunnable);
		super.onDestroy();
		log.info("Instant Upload Service Stopped");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Message msg = workHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		workHandler.sendMessage(msg);
		return START_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		log.warn("Force stopped. Restart it.");
		Context ctx = getApplicationContext();
		// Reschedules only while backup items are still set: a one-shot alarm two seconds later
		// with message type 6, limited to this package.
		if (ctx != null && PrefsManager.getInstance(ctx).hasBackupItems(PrefsManager.getInstance(this).getLoggedInUser())) {
			long time = System.currentTimeMillis();
			AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(ctx, InstantUploadService.class);
			i.putExtra("tw.mivetra.flickrbot.INSTANT_UPLOAD_MSG_TYPE", 6);
			i.setPackage(this.getPackageName());
			PendingIntent pi = PendingIntent.getService(ctx, 2222, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
			if (Build.VERSION.SDK_INT >= 19) {
				mgr.setExact(AlarmManager.RTC_WAKEUP, time + 2000, pi);
			} else {
				mgr.set(AlarmManager.RTC_WAKEUP, time + 2000, pi);
			}
		}
		super.onTaskRemoved(rootIntent);
	}

	/**
	 * The sort order carries DESC LIMIT 1, so the query returns just the highest image _ID.
	 * Returns 0 when the cursor is null or empty, and the finally block closes the cursor.
	 */
	final long lastImageMediaId() {
		String[] projection = { MediaStore.Images.ImageColumns._ID };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				MediaStore.Images.Media._ID + " DESC LIMIT 1");

		long id = 0;
		try {
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				id = cursor.getLong(0);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return id;
	}

	/**
	 * Works like lastImageMediaId, but on the video table.
	 */
	final long lastVideoMediaId() {
		String[] projection = { MediaStore.Video.VideoColumns._ID };
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				MediaStore.Video.Media._ID + " DESC LIMIT 1");

		long id = 0;
		try {
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				id = cursor.getLong(0);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return id;
	}

	/**
	 * Doubles single quotes to keep the path a valid SQL literal, so it's.mp4 becomes it''s.mp4.
	 * Tries an exact DATA match first, then a LIKE substring match. The caller must close the
	 * returned cursor, which may be null or empty.
	 */
	final Cursor queryVideosByPath(String path) {
		String newPath = path.replaceAll("'", "''");
		String where = MediaStore.Video.Media.DATA + "='" + newPath + "'";

		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE },
				where, null, null);

		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			where = MediaStore.Video.Media.DATA + " LIKE '%" + newPath + "%'";
			cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE },
					where, null, null);
		}

		return cursor;
	}

	/**
	 * Image version of queryVideosByPath, with the same quoting, fallback and cursor ownership.
	 */
	final Cursor queryImagesByPath(String path) {
		String newPath = path.replaceAll("'", "''");
		String where = MediaStore.Images.Media.DATA + "='" + newPath + "'";

		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE },
				where, null, null);

		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			where = MediaStore.Images.Media.DATA + " LIKE '%" + newPath + "%'";
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE },
					where, null, null);
		}

		return cursor;
	}


	/**
	 * Copies backup preferences for the logged-in user into the item: privacy into width, safety
	 * into height, and orientation 2 when hidden or 1 otherwise.
	 */
	void populateUploadItem(UploadItem item) {
		PrefsManager prefs = PrefsManager.getInstance(this);
		FlickrAccount user = prefs.getLoggedInUser();
		item.width = prefs.getBackupPrivacyPhotoVideo(user);
		item.height = prefs.getBackupPrivacySafety(user);
		item.orientation = prefs.isBackupPrivacyHidden(user) ? 2 : 1;

		Photoset set;
		// In by-date mode the set is titled with today's string and has id flickr_ plus that
		// string. A missing set is created, a set titled with another day is renamed and given a
		// new id, and the result is saved on every call.
		if (prefs.isBackupDefaultSetByDate(user)) {
			set = prefs.getBackupDateSet(user);

			String date = prefs.getTodayString();
			if (set == null) {
				set = new Photoset();
				set.title = date;
				set.id = "flickr_" + date;

				String json = JsonUtils.toJson2(set);
				prefs.setBackupDateSet(user, json);
			} else {
				if (set.title.equals(date)) {
					// date did not change
					if (set.id == null) {
						set.id = "flickr_" + date;
					}
				} else {
					// date changed
					set.title = date;
					set.id = "flickr_" + date;
				}
				String json = JsonUtils.toJson2(set);
				prefs.setBackupDateSet(user, json);
			}

		} else {
			set = prefs.getBackupDefaultSet(user);
		}

		// A null set or the notinset id leaves remoteId, tags and mediaUrl unchanged; otherwise
		// they get the set's description, id and title.
		if (set != null && !"tw.mivetra.flickrbot.notinset".equals(set.id)) {
			item.remoteId = set.description;
			item.tags = set.id;
			item.mediaUrl = set.title;
		}

		item.caption = prefs.getBackupDefaultTags(user);
	}

	@Override
	public void onFileChanged(String file) {
		// Ignores events while nobody is logged in.
		if (file == null || PrefsManager.getInstance(this).getLoggedInUser() == null) {
			return;
		}

		boolean queued = false;
		// The check and the add happen under one lock, so two events for the same path cannot both
		// add it.
		synchronized (lock) {
			// check if the file has been queued
			queued = isAlreadyQueued(pendingPaths, file);
			if (!queued) {
				pendingPaths.add(file);
			}
		}

		// A path that is already pending does not push the scan further back.
		if (!queued) {
			this.scheduleQueueCheck();
		}

		log.info("FileObserver: [{}] , Queued: {}", file, queued);
	}

	/**
	 * Debounces changes: each call cancels the pending scan and reposts it five seconds ahead, so
	 * changes at 0, 2 and 4 seconds lead to a single scan at 9 seconds.
	 */
	final void scheduleQueueCheck() {
		synchronized (lock) {
			// cancel previous tasks
			mainHandler.removeCallbacks(queueRunnable);
			mainHandler.postDelayed(queueRunnable, 5000L);
		}
	}
}
