/*
 * Tests instant backup. setUp registers MediaStoreFake, makes a camera folder under the app's
 * external files, and records it as a monitored folder for the signed-in user. start() asks
 * InstantUploadService to start as the app does and waits until it watches. Tests then write
 * files, report them to the media store and idle the looper so the service can queue rows. The
 * rows read back, the marks in shared preferences and the started-service intents show the
 * outcome. The last test sends system broadcasts and checks which service each one starts, with
 * which message type.
 */
package tw.mivetra.flickrbot.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.mivetra.flickrbot.Transfers.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.FileObserver;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.FlickrStandIn;
import tw.mivetra.flickrbot.BackupFolder;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.Transfers;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;

/** Instant backup: watched folders and media store changes queue new media; the receivers that start it. */
@RunWith(RobolectricTestRunner.class)
public class InstantUploadTest {

	FlickrAccount me;
	PrefsManager pm;
	File camera;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn.start().reset();
		me = TestSupport.signIn(app());
		pm = PrefsManager.getInstance(app());
		Transfers.mediaStore();
		camera = new File(app().getExternalFilesDir(null), "DCIM/Camera");
		// The folder has to exist before the service starts watching it.
		camera.mkdirs();
		BackupFolder bf = new BackupFolder();
		bf.path = camera.getAbsolutePath();
		bf.userId = me.userId;
		FlickrDatabaseHelper.getInstance(app()).insertMonitorEntry(bf);
	}

	static void idle(int seconds) {
		// idleFor moves the main looper's clock on; idle(0) only runs what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Starts the service as the app does and waits until it watches the folders. */
	InstantUploadService start(boolean enabled) throws Exception {
		// startWithMode only asks for the start; Transfers.startService then runs the service with
		// the intent the app used.
		InstantUploadService.startWithMode(app(), enabled);
		InstantUploadService svc = Transfers.startService(InstantUploadService.class);
		// A non-null videoObserver is taken as the sign that the folders are watched.
		TestSupport.waitUntil(() -> svc.videoObserver != null);
		return svc;
	}

	@Test
	public void newMediaInWatchedFoldersIsQueuedWithTheBackupSettingsAndTheDaysSet() throws Exception {
		pm.setBackupPhotos(me, 1);
		pm.setBackupVideos(me, 1);
		pm.setBackupPrivacyPhotoVideo(me, 2);
		pm.setBackupPrivacySafety(me, 3);
		pm.setBackupPrivacyHidden(me, true);
		pm.setBackupDefaultSetByDate(me, true);
		pm.setBackupDefaultTags(me, "auto");
		// old.png is in the store before the service starts, and it is not among the queued rows.
		Transfers.addMedia(Transfers.png(new File(camera, "old.png")));
		InstantUploadService svc = start(true);

		// a picture written into the folder, a video the media store reports, and one outside
		File shot = Transfers.png(new File(camera, "2024/shot.png"));
		Transfers.addMedia(shot);
		// The file observer event is delivered by hand, with CLOSE_WRITE as for a finished write.
		svc.watchers.get(0).onEvent(FileObserver.CLOSE_WRITE, shot.getAbsolutePath());
		File clip = new File(camera, "clip.mp4");
		// A few bytes, so the clip exists with a size when it is added.
		java.nio.file.Files.write(clip.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0 });
		Transfers.addMedia(clip);
		// Outside the camera folder, so it is not queued, but its id is the newest and becomes the
		// saved mark.
		long last = Transfers.addMedia(Transfers.png(new File(app().getExternalFilesDir(null), "Other/x.png")));
		// Five seconds of looper time let the delayed handling of these changes run.
		idle(5);

		List<UploadItem> rows = Transfers.queue(false);
		// Only the shot and the clip are queued, in that order; old.png and Other/x.png are left
		// out.
		assertEquals(2, rows.size());
		assertEquals(shot.getAbsolutePath(), rows.get(0).filePath);
		assertEquals(clip.getAbsolutePath(), rows.get(1).filePath);
		String today = pm.getTodayString();
		for (UploadItem r : rows) {
			assertTrue(r.pending);
			// Rows reuse fields for the backup settings: width holds privacy 2, height safety
			// level 3, orientation 2 for hidden, caption the default tags, tags the day tag, and
			// mediaUrl the day's set name.
			assertEquals(2, r.width);
			assertEquals(3, r.height);
			assertEquals(2, r.orientation);
			assertEquals("auto", r.caption);
			assertEquals("flickr_" + today, r.tags);
			assertEquals(today, r.mediaUrl);
		}
		// Queueing also asks for UploadService to start; this waits until it does.
		Transfers.nextStart(UploadService.class);

		// the marks are kept where a new start of the service reads them
		SharedPreferences marks = app().getSharedPreferences("tw.mivetra.flickrbot.InstantUploadService",
				Context.MODE_PRIVATE);
		// image_mediaId keeps the newest image id seen, here the one for Other/x.png.
		assertEquals(last, marks.getLong("image_mediaId", -1));
		// Created but not started, so the mark is read back during create.
		InstantUploadService again = Robolectric.buildService(InstantUploadService.class).create().get();
		assertEquals(last, again.imageMediaId);
	}

	@Test
	public void stopDropsQueuedBackupsAndTheMarks() throws Exception {
		pm.setBackupPhotos(me, 1);
		InstantUploadService svc = start(true);
		Transfers.addMedia(Transfers.png(new File(camera, "a.png")));
		idle(5);
		assertEquals(1, Transfers.queue(false).size());

		// Message type 2 stops the backup, with start id 2 after the first start.
		svc.onStartCommand(new Intent(app(), InstantUploadService.class)
				.putExtra("tw.mivetra.flickrbot.INSTANT_UPLOAD_MSG_TYPE", 2), 0, 2);
		// The queued row and the mark are each polled for until they are gone.
		TestSupport.waitUntil(() -> Transfers.queue(false).isEmpty());
		TestSupport.waitUntil(() -> !app().getSharedPreferences("tw.mivetra.flickrbot.InstantUploadService",
				Context.MODE_PRIVATE).contains("image_mediaId"));
	}

	@Test
	public void bootConnectivityAndPowerStartTheBackup() throws Exception {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		// Before any backup setting is on, boot starts nothing.
		assertNull(shadowOf(app()).getNextStartedService());

		pm.setBackupPhotos(me, 1);
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		// With photo backup on, boot starts the service with type 1.
		assertEquals(1, type(Transfers.nextStart(InstantUploadService.class), "INSTANT_UPLOAD_MSG_TYPE"));

		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(0);
		// A connectivity change asks UploadService to start, with type 2.
		assertEquals(2, type(Transfers.nextStart(UploadService.class), "EXTRA_DL_UP_MSG_TYPE"));

		// The sticky battery intent, which reports USB power, is sent before the power broadcast.
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
		app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		idle(0);
		Intent power = Transfers.nextStart(InstantUploadService.class);
		assertEquals(5, type(power, "INSTANT_UPLOAD_MSG_TYPE"));
		// Each poll moves the clock on by 2 seconds until a started service is pending;
		// peekNextStartedService does not remove it.
		Transfers.start(InstantUploadService.class, power);
		TestSupport.waitUntil(() -> {
			idle(2);
			return shadowOf(app()).peekNextStartedService() != null;
		});
		assertEquals(3, type(Transfers.nextStart(UploadService.class), "EXTRA_DL_UP_MSG_TYPE"));
	}

	/** The message type of the intent the service was started with. */
	static int type(Intent i, String extra) {
		// Extras use the package prefix; a missing extra gives -1, which fails the equality checks
		// above.
		return i.getIntExtra("tw.mivetra.flickrbot." + extra, -1);
	}
}
