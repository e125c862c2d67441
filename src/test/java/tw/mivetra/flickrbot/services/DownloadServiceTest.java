/*
 * Exercises downloading end to end. download() queues rows through DownloadTask, runs the
 * DownloadService that the task asks for, and waits until the service posts its stop runnable on
 * mainHandler. Preferences are set with pref before queueing, and dir is set as the download path,
 * so files are checked under it. Rows read back with Transfers.queue(true) show the outcome:
 * state, galleryId holding the saved file's path or an error message, and flags holding the byte
 * count. The last two tests start PhotoCollectionsGetService and GetBuddyIconService directly with
 * the intents the app would use.
 */
package tw.mivetra.flickrbot.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.mivetra.flickrbot.Transfers.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.RobolectricTestRunner;

import standin.FlickrStandIn;
import standin.Store;
import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.MainActivity;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.Transfers;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Gallery;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.task.DownloadTask;
import tw.mivetra.weaklib.Utils;

/** Queueing downloads (a selection, a whole set or gallery), the download worker, and the buddy-icon service. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	FlickrStandIn standin;
	FlickrAccount me;
	File dir;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		standin = FlickrStandIn.start();
		standin.reset();
		me = TestSupport.signIn(app());
		// Not created here; a test that writes into it first calls mkdirs.
		dir = new File(app().getExternalFilesDir(null), "dl");
		PrefsManager.getInstance(app()).setDownloadPath(dir.getAbsolutePath());
	}

	/**
	 * Only Boolean and String values are handled; any other type fails the String cast.
	 */
	static void pref(String key, Object value) {
		android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app()).edit();
		if (value instanceof Boolean) {
			e.putBoolean(key, (Boolean) value);
		} else {
			e.putString(key, (String) value);
		}
		// commit writes synchronously, so the value is in place before queueing starts.
		e.commit();
	}

	/** A row as the photo screens build it: id, title, owner, media, thumbnail and the folder names. */
	static UploadItem photo(String id, String title, String media, String ownerName, String setTitle) {
		// The field names don't match their contents: folder holds the photo id, fileName the
		// title, title the owner's NSID, dateAdded the media kind, filePath the thumbnail URL,
		// bucket the owner name and mediaUrl the set title.
		UploadItem i = new UploadItem();
		i.folder = id;
		i.fileName = title;
		i.title = FlickrStandIn.ME_NSID;
		i.dateAdded = media;
		i.filePath = "https://farm1.staticflickr.com/1/" + id + "_s.jpg";
		i.bucket = ownerName;
		i.mediaUrl = setTitle;
		return i;
	}

	/** Queues through the app's task and runs the download service it starts until it is done. */
	static void download(int action, UploadItem... items) throws Exception {
		// The tests use action 1 to queue new rows and action 4 to download a kept row again.
		Utils.executeAsyncTask(new DownloadTask(app(), action, true), items);
		// startService waits for the start that DownloadTask asks for, so the task must be
		// executed first.
		DownloadService svc = Transfers.startService(DownloadService.class);
		// hasCallbacks sees stopRunnable only while it is still pending on mainHandler, which is
		// the sign that the queue has been worked through.
		TestSupport.waitUntil(() -> DownloadService.mainHandler.hasCallbacks(svc.stopRunnable));
	}

	@Test
	public void aSelectionIsDownloadedAtTheChosenSizeIntoTheFolderLayout() throws Exception {
		// With the Medium 640 setting the saved photo is 640 pixels wide and its name ends in _z.
		pref("prefs_dl_photo_quality", "Medium 640");
		// Harbour has an owner name and a set title, so it goes to mivetra/Seaside; Trail has
		// neither, so it lands in dir itself.
		download(1, photo(Store.P_HARBOUR, "Harbour at dawn", "photo", "mivetra", "Seaside"),
				photo(Store.P_TRAIL, "Mountain trail", "photo", null, null));

		// Without prefs_dl_keep_queue, finished rows leave the queue.
		assertTrue(Transfers.queue(true).isEmpty());
		File[] harbour = new File(dir, "mivetra/Seaside").listFiles();
		assertEquals(1, harbour.length);
		// The name is the id, then the secret in hex, then the size suffix.
		assertTrue(harbour[0].getName().matches(Store.P_HARBOUR + "_[0-9a-f]+_z\\.jpg"));
		assertEquals(640, ImageIO.read(harbour[0]).getWidth());
		// Only plain files at the top level, so the mivetra folder is not counted.
		File[] trail = dir.listFiles(File::isFile);
		assertEquals(1, trail.length);
		assertTrue(trail[0].getName().startsWith(Store.P_TRAIL + "_"));

		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// a tap on it opens the download queue
		Intent tap = shadowOf(shadowOf(nm).getNotification(3913913).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(9001001, tap.getIntExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", 0));
	}

	@Test
	public void titlesNameTheFilesKeptRowsPointAtThemAndAPartialFileIsResumed() throws Exception {
		pref("prefs_dl_use_title_as_filename", true);
		// prefs_dl_keep_queue keeps finished rows, so galleryId can be read and the row can be
		// downloaded again.
		pref("prefs_dl_keep_queue", true);
		dir.mkdirs();
		// A one-byte file already takes the title's name, which forces the download to a numbered
		// name.
		Files.write(new File(dir, "Harbour at dawn.jpg").toPath(), new byte[] { 1 });
		download(1, photo(Store.P_HARBOUR, "Harbour at dawn", "photo", null, null),
				photo(Store.VIDEO, "Waves", "video", null, null));

		List<UploadItem> rows = Transfers.queue(true);
		assertEquals(2, rows.size());
		File photo = new File(rows.get(0).galleryId), video = new File(rows.get(1).galleryId);
		// 4 is the state a finished kept row holds.
		assertEquals(4, rows.get(0).state);
		// the name was taken, and overwriting is off
		assertTrue(photo.getName().matches("Harbour at dawn_\\d+\\.jpg"));
		// With no size setting the photo arrives 1600 pixels wide.
		assertEquals(1600, ImageIO.read(photo).getWidth());
		// a video is named after the server's file name, here with the title: Waves.mov
		assertEquals(new File(dir, "Waves.mov"), video);
		// flags holds the row's downloaded byte count.
		assertEquals(video.length(), rows.get(1).flags);

		// cut the photo to half and download the kept row again: the rest is fetched and appended
		byte[] whole = Files.readAllBytes(photo.toPath());
		try (RandomAccessFile f = new RandomAccessFile(photo, "rw")) {
			// Halving rounds down, for example 1001 bytes become 500, so 501 bytes must come back
			// to make the file whole.
			f.setLength(whole.length / 2);
		}
		// The photo must come back byte for byte, and the row keeps state 4.
		download(4, rows.get(0));
		assertArrayEquals(whole, Files.readAllBytes(photo.toPath()));
		assertEquals(4, Transfers.queue(true).get(0).state);
	}

	@Test
	public void photosThatMayNotBeDownloadedOrAreGoneFail() throws Exception {
		// Desert is a photo whose download is not allowed, going by the expected message;
		// 5199999999 is not in the store.
		download(1, photo(Store.P_DESERT, "Desert sunset", "photo", null, null),
				photo("5199999999", "Gone", "photo", null, null));

		List<UploadItem> rows = Transfers.queue(true);
		assertEquals(-1, rows.get(0).state);
		assertEquals(app().getString(R.string.msg_download_disabled), rows.get(0).galleryId);
		assertEquals(-1, rows.get(1).state);
		// The message is passed to assertTrue, so a failure shows it.
		assertTrue(rows.get(1).galleryId, rows.get(1).galleryId.contains("not found"));
		// Neither failure leaves a file behind, not even an empty one.
		assertEquals(0, dir.listFiles().length);
	}

	@Test
	public void aWholeSetOrGalleryIsQueuedPageByPage() throws Exception {
		// Rows are queued paused (state 2), and with prefs_dl_folder at 2 they carry the set title
		// in mediaUrl and no owner name, as checked below.
		pref("prefs_dl_added_paused", true);
		pref("prefs_dl_folder", "2");
		// Two photos per page, so a set of more than two photos takes several page fetches.
		PrefsManager.getInstance(app()).setPhotosPerPage(2);
		Photoset set = new Photoset();
		set.id = Store.SET_SEASIDE;
		set.title = "Seaside";
		// EXTRA_CHOOSED_COLLECTION 1 selects a set and 2 a gallery; the item is passed as JSON.
		PhotoCollectionsGetService svc = Transfers.start(PhotoCollectionsGetService.class,
				new Intent(app(), PhotoCollectionsGetService.class)
						.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", 1)
						.putExtra("tw.mivetra.flickrbot.EXTRA_SET", JsonUtils.toJson2(set)));
		// Waits until the service has stopped itself.
		TestSupport.waitUntil(() -> shadowOf(svc).isStoppedBySelf());

		List<UploadItem> rows = Transfers.queue(true);
		// One row per photo in the store's set, so paging neither drops nor repeats a photo.
		assertEquals(standin.store().photoset(Store.SET_SEASIDE).photos.size(), rows.size());
		for (UploadItem r : rows) {
			assertEquals(2, r.state);
			assertEquals("Seaside", r.mediaUrl);
			assertEquals(null, r.bucket);
		}

		Gallery g = new Gallery();
		g.id = Store.GALLERY;
		g.title = "Picks";
		PhotoCollectionsGetService svc2 = Transfers.start(PhotoCollectionsGetService.class,
				new Intent(app(), PhotoCollectionsGetService.class)
						.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", 2)
						.putExtra("tw.mivetra.flickrbot.EXTRA_GALLERY", JsonUtils.toJson2(g)));
		TestSupport.waitUntil(() -> shadowOf(svc2).isStoppedBySelf());
		int inGallery = standin.store().gallery(Store.GALLERY).photos.size();
		// Checked as a range: at least one new row, and no more than the gallery's photo count.
		assertTrue(Transfers.queue(true).size() > rows.size());
		assertTrue(Transfers.queue(true).size() <= rows.size() + inGallery);

		// when it ends it wakes the download service
		svc2.onDestroy();
		assertEquals(-1, Transfers.nextStart(DownloadService.class)
				.getIntExtra("tw.mivetra.flickrbot.EXTRA_DL_UP_MSG_TYPE", 0));
	}

	@Test
	public void theBuddyIconServiceFillsMissingIcons() throws Exception {
		FlickrDatabaseHelper db = FlickrDatabaseHelper.getInstance(app());
		// The account is stored without a buddy icon, so the service has one to fill in.
		db.insertAccount(me);
		Transfers.start(GetBuddyIconService.class, new Intent(app(), GetBuddyIconService.class));
		// The database copy and the signed-in user in prefs are each awaited in turn.
		TestSupport.waitUntil(() -> db.getAccounts().get(0).buddyicon != null);
		String icon = db.getAccounts().get(0).buddyicon;
		assertTrue(icon, icon.endsWith("/buddyicons/" + FlickrStandIn.ME_NSID + ".jpg"));
		TestSupport.waitUntil(() -> icon.equals(PrefsManager.getInstance(app()).getLoggedInUser().buddyicon));
	}
}
