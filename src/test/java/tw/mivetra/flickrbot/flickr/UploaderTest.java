/*
 * Drives Uploader with a file, a title, tags and privacy flags, then reads FlickrStandIn's Store
 * to see what was recorded. upload() is the shared step. It also checks that the progress
 * callback's last report covers the whole file, so both tests cover progress reporting. After a
 * good upload, the new photo id is passed to PhotosetCreateRequest and PhotosetAddPhotoRequest. A
 * text file shows the refused case.
 */
package tw.mivetra.flickrbot.flickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.FlickrStandIn;
import standin.Store;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.PhotosetCreate;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetAddPhotoRequest;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetCreateRequest;

/** Upload of a file with title, tags and privacy, then into a set or a new one. */
@RunWith(RobolectricTestRunner.class)
public class UploaderTest {

	private Context ctx;
	private Store store;
	private FlickrAccount account;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn standIn = FlickrStandIn.start();
		standIn.reset();
		store = standIn.store();
		ctx = RuntimeEnvironment.getApplication();
		account = TestSupport.signIn(ctx);
	}

	/** A small PNG file. */
	private File picture() throws Exception {
		// An 8 by 6 bitmap; the store records its width as 8.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 6, android.graphics.Bitmap.Config.ARGB_8888);
		// A fixed name in the app's cache folder, so each call overwrites the last file.
		File f = new File(ctx.getCacheDir(), "beach.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	private UploadResponse upload(File f) throws Exception {
		Uploader up = new Uploader(ctx);
		up.setFile(f.getAbsolutePath());
		up.setTitle("Beach");
		// Tags are separated by spaces, and quotes group a tag that contains a space, so this
		// gives the two tags sand and low tide.
		up.setTags("sand \"low tide\"");
		up.setPublic(false);
		up.setFriend(true);
		up.setFamily(false);
		int[] last = new int[2];
		// Only the last callback is kept. Its current and total must both equal the file length,
		// for example 13 bytes for the text file below.
		UploadResponse r = up.upload(account, (current, total) -> { last[0] = current; last[1] = total; });
		assertEquals((int) f.length(), last[0]);
		assertEquals(last[0], last[1]);
		return r;
	}

	@Test
	public void uploadThenCreateASetAndAddToOne() throws Exception {
		UploadResponse r = upload(picture());
		assertTrue(r.success);
		Store.Photo p = store.photo(r.photoId);
		assertEquals("Beach", p.title);
		assertEquals(List.of("sand", "low tide"), p.tags);
		assertFalse(p.isPublic);
		assertTrue(p.isFriend && !p.isFamily);
		assertEquals(8, p.width);

		// The set is created with a primary photo, which becomes its only member.
		PhotosetCreate set = (PhotosetCreate) new PhotosetCreateRequest(ctx).createWithoutDescription("Beach days", r.photoId).getData();
		assertEquals(List.of(r.photoId), store.photoset(set.id).photos);
		// Adds the photo to a set that already exists in the store.
		new PhotosetAddPhotoRequest(ctx).addPhoto(Store.SET_SEASIDE, r.photoId);
		assertTrue(store.photoset(Store.SET_SEASIDE).photos.contains(r.photoId));
	}

	@Test
	public void aRefusedUploadGivesTheServiceMessage() throws Exception {
		File f = new File(ctx.getCacheDir(), "notes.txt");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write("not a picture".getBytes("UTF-8"));
		}
		// The progress checks inside upload() still pass, so the whole file is sent before the
		// service refuses it.
		UploadResponse r = upload(f);
		assertFalse(r.success);
		assertEquals("Filetype was not recognised", r.errorMessage);
		// A refused file leaves no upload in the store.
		assertTrue(store.uploads().isEmpty());
	}
}
