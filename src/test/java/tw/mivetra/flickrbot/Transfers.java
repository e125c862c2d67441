/*
 * Gives the transfer tests their files, queue reads and service starts. png writes real, decodable
 * images, and queue reads download or upload rows through FlickrDatabaseHelper. nextStart drains
 * Robolectric's record of started services until one of the asked class appears, and start builds
 * and runs a service with a given intent. mediaStore registers MediaStoreFake under
 * MediaStore.AUTHORITY, after which addMedia and mediaCount reach its in-memory tables through the
 * ordinary content resolver.
 */
package tw.mivetra.flickrbot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.services.UploadItem;

/** Helpers of the upload, download and queue tests. */
public final class Transfers {

	private Transfers() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A small PNG picture written to the given file (its folders made). */
	public static File png(File f) throws Exception {
		// getParentFile is null for a bare file name, so f must include a folder.
		f.getParentFile().mkdirs();
		// 64 by 48 pixels with a single pixel set, so the result decodes as an image and is not
		// empty.
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 4, 0xff3366);
		ImageIO.write(img, "png", f);
		return f;
	}

	public static List<UploadItem> queue(boolean download) {
		return FlickrDatabaseHelper.getInstance(app()).getQueueItems(download, 0);
	}

	/** Waits for the app's next start of that service and returns its intent. */
	public static Intent nextStart(Class<? extends Service> cls) throws Exception {
		final Intent[] found = new Intent[1];
		TestSupport.waitUntil(() -> {
			Intent i;
			// getNextStartedService removes each intent it returns, so starts of other services
			// met along the way are lost to later calls. A test that expects several starts must
			// ask for them in order.
			while ((i = shadowOf(app()).getNextStartedService()) != null) {
				if (cls.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		// Set only when the condition returned true. waitUntil throws on timeout, so this is never
		// null.
		return found[0];
	}

	/** Starts the service the app asked for next, with the app's intent, as Android does. */
	public static <T extends Service> T startService(Class<T> cls) throws Exception {
		return start(cls, nextStart(cls));
	}

	public static <T extends Service> T start(Class<T> cls, Intent i) {
		// startCommand(0, 1) passes flags 0 and start id 1, as for a first start. get returns the
		// running service for the test to inspect.
		return Robolectric.buildService(cls, i).create().startCommand(0, 1).get();
	}

	/** The device's media store (Robolectric has none): images and videos with their path and size. */
	public static class MediaStoreFake extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, so each provider instance starts with empty
			// tables.
			db = SQLiteDatabase.create(null);
			for (String t : new String[] { "images", "video" }) {
				// The _data and _size columns match MediaStore.MediaColumns.DATA and SIZE, which
				// addMedia fills.
				db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER)");
			}
			return true;
		}

		static String table(Uri uri) {
			// Any URI with a video segment goes to the video table; every other URI, unknown ones
			// included, goes to images.
			return uri.getPathSegments().contains("video") ? "video" : "images";
		}

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			// Projection, selection and order come straight from the caller, with no grouping.
			return db.query(table(uri), cols, sel, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			long id = db.insert(table(uri), null, values);
			// Lets content observers registered on this URI see the insert.
			getContext().getContentResolver().notifyChange(uri, null);
			// Returns the row's URI, for example the images URI with /3 appended for the third
			// row.
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public int delete(Uri uri, String sel, String[] args) {
			return db.delete(table(uri), sel, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String sel, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	public static void mediaStore() {
		Robolectric.setupContentProvider(MediaStoreFake.class, MediaStore.AUTHORITY);
	}

	/** Adds the file to the media store, as the media scanner does; returns its id. */
	public static long addMedia(File f) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
		v.put(MediaStore.MediaColumns.SIZE, f.length());
		// The table is chosen by the file name through VideoUtils.isVideo.
		Uri uri = VideoUtils.isVideo(f.getName()) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		return ContentUris.parseId(app().getContentResolver().insert(uri, v));
	}

	public static int mediaCount(boolean video) {
		Cursor c = app().getContentResolver().query(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		try {
			// Closed in finally, so the cursor is released even if getCount throws.
			return c.getCount();
		} finally {
			c.close();
		}
	}
}
