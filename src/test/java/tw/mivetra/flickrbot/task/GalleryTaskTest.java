/*
 * Checks the gallery list, the galleries that contain a photo, and each GalleryTask action against
 * FlickrStandIn's Store. The action number selects the call: 1 creates a gallery with a title,
 * description and first photo, 2 adds a photo, 3 and 4 send the primary photo and the full
 * comma-separated photo list, and 5 changes the title. Each call returns null on success or an
 * error string.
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
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.dao.Gallery;
import tw.mivetra.flickrbot.dao.GalleryListForPhoto;
import tw.mivetra.flickrbot.flickr.gallery.GalleriesRequest;
import tw.mivetra.flickrbot.flickr.gallery.GalleryPage;
import tw.mivetra.flickrbot.flickr.gallery.PhotoGalleriesRequest;

/** Galleries: the list, the galleries of a photo, and every GalleryTask action. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTaskTest {

	private Context ctx;
	private Store store;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn standIn = FlickrStandIn.start();
		standIn.reset();
		store = standIn.store();
		ctx = RuntimeEnvironment.getApplication();
		TestSupport.signIn(ctx);
	}

	/**
	 * Returns the gallery's photo ids in stored order, so list equality also checks order.
	 */
	private List<String> photos(String gallery) {
		List<String> out = new ArrayList<>();
		for (Store.Added a : store.gallery(gallery).photos) out.add(a.photoId);
		return out;
	}

	@Test
	public void listAndGalleriesOfAPhoto() throws Exception {
		GalleryPage page = new GalleriesRequest(ctx).getGalleries(null, 1).getData();
		Gallery g = page.galleries.get(0);
		assertEquals("Other people's light", g.title);
		assertEquals("Photos by others that I like.", g.description);
		assertEquals(3, g.count_photos);
		// The aurora photo belongs only to Store.GALLERY, and the galleries field compares equal
		// to a list of gallery ids.
		GalleryListForPhoto of = new PhotoGalleriesRequest(ctx).getPhotoGalleries(Store.P_AURORA, 1).getData();
		assertEquals(List.of(Store.GALLERY), of.galleries);
	}

	@Test
	public void createAddEditPhotosAndMeta() throws Exception {
		assertNull(TestSupport.run(new GalleryTask(ctx, 1), "Markets", "Food at night", Store.P_MARKET));
		// The new gallery's id is taken as the only key other than Store.GALLERY. This relies on
		// the Store holding exactly one gallery before the create.
		String id = store.galleries.keySet().stream().filter(k -> !k.equals(Store.GALLERY)).findFirst().get();
		assertEquals(List.of(Store.P_MARKET), photos(id));

		assertNull(TestSupport.run(new GalleryTask(ctx, 2), id, Store.P_FISHING));
		// 3 and 4 send the whole list and the primary photo
		assertNull(TestSupport.run(new GalleryTask(ctx, 4), id, Store.P_FISHING, Store.P_MARKET + "," + Store.P_FISHING));
		// Action 4 with FISHING as the primary and the full "MARKET,FISHING" list makes FISHING
		// the primary.
		assertEquals(Store.P_FISHING, store.gallery(id).primary);
		// Action 3 with a list holding only FISHING drops MARKET. Removal works by sending the
		// list that should remain.
		assertNull(TestSupport.run(new GalleryTask(ctx, 3), id, Store.P_FISHING, Store.P_FISHING));
		assertEquals(List.of(Store.P_FISHING), photos(id));

		assertNull(TestSupport.run(new GalleryTask(ctx, 5), id, "Lakes"));
		assertEquals("Lakes", store.gallery(id).title);
		// Action 5 passes only a title, and the description from the create is kept.
		assertEquals("Food at night", store.gallery(id).description);
	}

	@Test
	public void ownPhotosAreRefusedWithTheNoPermissionText() throws Exception {
		// P_HARBOUR belongs to the signed-in user. The refusal's text ends with the app's
		// no-permission string, and the gallery keeps its 3 photos.
		String r = TestSupport.run(new GalleryTask(ctx, 2), Store.GALLERY, Store.P_HARBOUR);
		assertTrue(r.endsWith(ctx.getString(R.string.msg_no_permission_to_add_to_gallery)));
		assertEquals(3, photos(Store.GALLERY).size());
	}
}
