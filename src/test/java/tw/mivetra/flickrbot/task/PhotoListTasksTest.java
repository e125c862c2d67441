/*
 * Loads every screen's photo list through PagedPhotoLoader, and checks that the viewer's
 * PhotoListTask returns the same titles. Each source number is paired with its own argument list,
 * such as a user id, a set, a gallery or a null-then-group pair. The number per page comes from
 * PrefsManager, and the last two constructor ints give the first and last page to fetch and merge.
 */
package tw.mivetra.flickrbot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.FlickrStandIn;
import standin.Store;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.database.PrefsManager;

/** The photo lists of every screen, through PagedPhotoLoader and the viewers' PhotoListTask. */
@RunWith(RobolectricTestRunner.class)
public class PhotoListTasksTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn.start().reset();
		ctx = RuntimeEnvironment.getApplication();
		TestSupport.signIn(ctx);
	}

	private PhotoResult load(int source, String... args) throws Exception {
		// This fetches page 1 only and fails on any error, so callers can read photos directly.
		PhotoResult r = TestSupport.run(new PagedPhotoLoader(ctx, source, 1, 1), args);
		assertNull(r.error);
		return r;
	}

	private static List<String> titles(PhotoResult r) {
		List<String> out = new ArrayList<>();
		for (Photo p : r.photos.photos) out.add(p.title);
		return out;
	}

	@Test
	public void photostreamOwnAndPublicOnly() throws Exception {
		PhotoResult own = load(500, Store.ME);
		assertEquals(9, own.photos.total);
		Photo waves = own.photos.photos.get(0);
		assertEquals("Waves", waves.title);
		assertEquals("video", waves.media);
		// The first photo in this list is a video, "Waves", with its ready, candownload and
		// view-count fields filled in.
		assertTrue(waves.ready && waves.candownload && waves.count_views == 90);

		// This constructor variant, with true, returns 6 of the 9 photos and leaves out the
		// private and family ones.
		PhotoResult pub = TestSupport.run(new PagedPhotoLoader(ctx, 1, 1, true), Store.ME);
		assertEquals(6, pub.photos.photos.size());
		assertTrue(!titles(pub).contains("Private note") && !titles(pub).contains("Family dinner"));
	}

	@Test
	public void recentInterestingFavouritesAndContacts() throws Exception {
		assertEquals(10, load(1002).photos.total);
		// interestingness leaves out the moderate "City lights"; most viewed first
		PhotoResult hot = load(1001);
		assertEquals(9, hot.photos.total);
		assertEquals("Aurora", hot.photos.photos.get(0).title);

		PhotoResult faves = load(504, Store.ME);
		// These are the faves in stored order, and the first is flagged as coming from a family
		// contact.
		assertEquals(List.of("Fishing trip", "Lantern festival", "Aurora"), titles(faves));
		assertTrue(faves.photos.photos.get(0).contact_isfamily);

		List<String> contacts = titles(load(506));
		assertEquals(5, contacts.size());
		assertTrue(contacts.contains("Cat nap") && contacts.contains("Grandma's garden"));
	}

	@Test
	public void searchByTextAndTagOfOwnPhotos() throws Exception {
		// The same user and word are used with "0" and "1", which switches how the word is
		// matched. Dropping the user id widens "night" to 4 matches.
		assertEquals(List.of("Garden in spring"), titles(load(1003, Store.ME, "garden", "0")));
		assertEquals(List.of("City lights"), titles(load(1003, Store.ME, "night", "1")));
		assertEquals(4, load(1003, null, "night", "1").photos.total);
	}

	@Test
	public void groupPoolSetAndGallery() throws Exception {
		assertEquals(3, load(7000000, null, Store.GROUP_HARBOUR).photos.photos.size());
		PhotoResult set = load(501000, Store.SET_SEASIDE);
		assertEquals(List.of("Harbour at dawn", "Rainy street", "Waves"), titles(set));
		// Set order is kept, and the first photo is flagged as the set's primary.
		assertTrue(set.photos.photos.get(0).isprimary);
		assertEquals(List.of("Lantern festival", "Desert sunset", "Aurora"), titles(load(502000, Store.GALLERY)));
	}

	@Test
	public void pagesFromFirstToLastAreMerged() throws Exception {
		PrefsManager.getInstance(ctx).setPhotosPerPage(2);
		// At 2 per page, fetching pages 2 to 3 merges 4 photos. page reports the last page
		// fetched, 3, and pages is 5 because 9 photos need 5 pages of 2. Index 1 is the second
		// photo of page 2, which is the fourth photo overall.
		PhotoResult r = TestSupport.run(new PagedPhotoLoader(ctx, 500, 2, 3), Store.ME);
		assertEquals(4, r.photos.photos.size());
		assertEquals(3, r.photos.page);
		assertEquals(5, r.photos.pages);
		assertEquals("Garden in spring", r.photos.photos.get(1).title);
	}

	@Test
	public void viewerPagingFetchesTheSameListAsTheGrid() throws Exception {
		// sources and args are parallel arrays, so index i of each must describe the same list.
		int[] sources = { 504, 506, 1001, 1002, 501000, 502000, 7000000 };
		String[][] args = { { Store.ME }, {}, {}, {}, { Store.SET_HOME }, { Store.GALLERY }, { null, Store.GROUP_STREET } };
		for (int i = 0; i < sources.length; i++) {
			PhotoResult grid = load(sources[i], args[i]);
			PhotoResult viewer = TestSupport.run(new PhotoListTask(ctx, sources[i], 1), args[i]);
			assertEquals("source " + sources[i], titles(grid), titles(viewer));
		}
	}
}
