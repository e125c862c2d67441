/*
 * Drives UploadService end to end under Robolectric. Each test builds UploadItem rows with item,
 * puts them in the transfer queue through queueAndUpload, and lets the started service work the
 * queue. It then checks what the FlickrStandIn store received and what is left in the queue. The
 * store, queue and preferences are shared singletons, so setUp resets them, restarts and resets
 * the standin and signs in before every test. Assertions run only after finish has seen the
 * service post its idle stopper, which keeps them from racing the worker.
 */
package tw.mivetra.flickrbot.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.mivetra.flickrbot.Transfers.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.FlickrStandIn;
import standin.Store;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.Transfers;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.task.DownloadTask;
import tw.mivetra.weaklib.Utils;

/** The upload worker: queued files go to the stand-in with their metadata and sets; failures and backup rules. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

	/**
	 * Started in setUp; its store() records each upload and photoset the service creates, and the
	 * tests read that record.
	 */
	FlickrStandIn standin;
	/**
	 * Account signed in by setUp; the backup test writes its backup settings for this account.
	 */
	FlickrAccount me;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		standin = FlickrStandIn.start();
		standin.reset();
		me = TestSupport.signIn(app());
	}

	/**
	 * Privacy goes into width, the set id into tags and the set title into mediaUrl, while height
	 * and orientation start at 1. The first test shows that height 1 and orientation 1 give safety
	 * 0 and a photo that is not hidden. Tests overwrite height and orientation after the call to
	 * get other safety and hidden values.
	 */
	static UploadItem item(File f, String title, int privacy, String setId, String setTitle) {
		UploadItem i = new UploadItem();
		i.filePath = f.getAbsolutePath();
		i.fileName = title;
		i.width = privacy;
		i.height = 1;
		i.orientation = 1;
		i.tags = setId;
		i.mediaUrl = setTitle;
		return i;
	}

	/** Queues the items as the app does and runs the upload service it starts until the queue is worked through. */
	static void queueAndUpload(UploadItem... items) throws Exception {
		// The count is taken first, so the wait below looks for growth by items.length and still
		// works when rows from an earlier call remain queued.
		final int before = Transfers.queue(false).size();
		// The task adds the rows off the calling thread, so the next line polls the queue instead
		// of reading it at once.
		Utils.executeAsyncTask(new DownloadTask(app(), 1, false), items);
		TestSupport.waitUntil(() -> Transfers.queue(false).size() == before + items.length);
		// The service is started only once every row is in the queue, so all of them are present
		// when it begins.
		finish(Transfers.startService(UploadService.class));
	}

	/** Waits until the service has no job left and schedules its idle stop. */
	static void finish(UploadService svc) throws Exception {
		// Polls the handler shared by all UploadService instances for this svc's own idleStopper,
		// so a stopper left by another instance does not end the wait.
		TestSupport.waitUntil(() -> UploadService.handler.hasCallbacks(svc.idleStopper));
	}

	@Test
	public void queuedFilesAreUploadedWithTheirMetadataAndFiledIntoTheirSets() throws Exception {
		File dir = app().getFilesDir();
		// Item a targets the existing Store.SET_SEASIDE set with privacy 2, which the checks below
		// show arrives as friends only.
		UploadItem a = item(Transfers.png(new File(dir, "a.png")), "Harbour at dusk", 2, Store.SET_SEASIDE, "Seaside");
		a.description = "Boats";
		a.caption = "sea boats";
		a.height = 2; // moderate and hidden, as the share screen stores them
		a.orientation = 2;
		// b and c share set id flickr_1 with title Trip; the checks below find a set titled Trip
		// with b's remoteId, Summer, as its description.
		UploadItem b = item(Transfers.png(new File(dir, "b.png")), "Trip one", 0, "flickr_1", "Trip");
		b.remoteId = "Summer";
		// Privacy 4 gives a photo that is neither public, friend nor family, while privacy 0 on b
		// gives a public one.
		UploadItem c = item(Transfers.png(new File(dir, "c.png")), "Trip two", 4, "flickr_1", "Trip");
		queueAndUpload(a, b, c);

		// Rows that went up are removed from the queue, unlike the failed rows in the next test.
		assertTrue(Transfers.queue(false).isEmpty());
		List<Store.Photo> up = standin.store().uploads();
		assertEquals(3, up.size());
		// Uploads come back in queue order, which lets the indexes stand for a, b and c.
		Store.Photo pa = up.get(0), pb = up.get(1), pc = up.get(2);
		assertEquals("Harbour at dusk", pa.title);
		assertEquals("Boats", pa.description);
		// The caption is split on spaces into tags: "sea boats" becomes [sea, boats].
		assertEquals(Arrays.asList("sea", "boats"), pa.tags);
		assertFalse(pa.isPublic);
		assertTrue(pa.isFriend);
		assertFalse(pa.isFamily);
		// Height 2 arrives as safety 1 and orientation 2 as hidden; with height 1 giving 0 and
		// height 3 giving 2, safety is height minus one.
		assertEquals(1, pa.safety);
		assertTrue(pa.hidden);
		assertEquals(0, pb.safety);
		assertFalse(pb.hidden);
		assertTrue(pb.isPublic);
		assertFalse(pc.isPublic || pc.isFriend || pc.isFamily);
		assertTrue(standin.store().photoset(Store.SET_SEASIDE).photos.contains(pa.id));

		// the new set is made once, with the first photo as its cover, and the second one added
		Store.Photoset trip = standin.store().setsOf(FlickrStandIn.ME_NSID).get(0);
		assertEquals("Trip", trip.title);
		assertEquals("Summer", trip.description);
		assertEquals(pb.id, trip.primary);
		assertEquals(Arrays.asList(pb.id, pc.id), trip.photos);

		// The service must have posted its notification under id 2698193 by the end of the run.
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(2698193));
	}

	@Test
	public void aMissingOrRejectedFileIsMarkedFailedWithTheReason() throws Exception {
		File dir = app().getFilesDir();
		// No file is created at this path, so the service finds nothing to send.
		UploadItem gone = item(new File(dir, "gone.png"), "Gone", 0, null, null);
		File empty = new File(dir, "empty.png");
		// The file exists but has zero bytes, so it is rejected before any upload.
		empty.createNewFile();
		UploadItem zero = item(empty, "Empty", 0, null, null);
		queueAndUpload(gone, zero);

		// Failed rows stay queued in their original order with state -1, and galleryId carries the
		// reason text.
		List<UploadItem> rows = Transfers.queue(false);
		assertEquals(2, rows.size());
		assertEquals(-1, rows.get(0).state);
		assertEquals(app().getString(R.string.msg_file_not_found), rows.get(0).galleryId);
		assertEquals(-1, rows.get(1).state);
		assertEquals("Filesize was zero", rows.get(1).galleryId);
		// Neither failure reaches the store.
		assertTrue(standin.store().uploads().isEmpty());
	}

	@Test
	public void backupsFollowTheBackupSettings() throws Exception {
		// Photo mode 1, video mode 0 and delete-after-backup are stored for the signed-in account.
		PrefsManager pm = PrefsManager.getInstance(app());
		pm.setBackupPhotos(me, 1);
		pm.setBackupVideos(me, 0);
		pm.setBackupDeleteAfterBackup(me, true);
		// Prepares the media store so addMedia can register the photo and mediaCount can show its
		// removal after the delete.
		Transfers.mediaStore();
		File photo = Transfers.png(new File(app().getExternalFilesDir(null), "DCIM/p1.png"));
		// The video is left empty, yet the queue ends empty rather than holding a "Filesize was
		// zero" row, so with video backup off its row is dropped without being marked failed.
		File video = new File(photo.getParentFile(), "v1.mp4");
		video.createNewFile();
		Transfers.addMedia(photo);
		UploadItem p = item(photo, "p1.png", 4, null, null);
		// pending marks the row as a backup, which is what makes the backup settings apply to it.
		p.pending = true;
		p.height = 3; // restricted and hidden, as the backup settings give them
		p.orientation = 2;
		UploadItem v = item(video, "v1.mp4", 4, null, null);
		v.pending = true;
		queueAndUpload(p, v);

		// the photo went up and its file was deleted; videos are not backed up, so that row is dropped
		assertEquals(1, standin.store().uploads().size());
		assertFalse(photo.exists());
		assertEquals(2, standin.store().uploads().get(0).safety);
		assertTrue(standin.store().uploads().get(0).hidden);
		// The delete also removed the photo from the media store, not only from disk.
		assertEquals(0, Transfers.mediaCount(false));
		assertTrue(video.exists());
		assertTrue(Transfers.queue(false).isEmpty());

		// charging only, unplugged: the backup waits in the queue
		pm.setBackupWhileCharging(me, true);
		UploadItem p2 = item(Transfers.png(new File(photo.getParentFile(), "p2.png")), "p2.png", 4, null, null);
		p2.pending = true;
		queueAndUpload(p2);
		// State 1 is the waiting state: the device is not charging, so the row stays queued and
		// nothing more is uploaded.
		assertEquals(1, Transfers.queue(false).get(0).state);

		// plugged in, but Wi-Fi only on a mobile network: still waiting; on Wi-Fi it goes up
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		// Mode 2 is the choice the backup settings screen summarises as Wi-Fi only.
		pm.setBackupPhotos(me, 2);
		network(ConnectivityManager.TYPE_MOBILE);
		// Starting the service again with a plain intent makes it look at the waiting row under
		// the new battery and network state.
		finish(Transfers.start(UploadService.class, new Intent(app(), UploadService.class)));
		// Still one upload: charging now passes, but the mobile network blocks the Wi-Fi only
		// mode.
		assertEquals(1, standin.store().uploads().size());
		network(ConnectivityManager.TYPE_WIFI);
		finish(Transfers.start(UploadService.class, new Intent(app(), UploadService.class)));
		assertTrue(Transfers.queue(false).isEmpty());
		assertEquals(2, standin.store().uploads().size());
	}

	/**
	 * Makes a connected network of the given type the active one, which is what the Wi-Fi only
	 * check reads.
	 */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}
}
