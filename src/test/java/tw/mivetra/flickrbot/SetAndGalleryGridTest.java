/*
 * Drives a set's photo grid, hosted both in AlbumActivity and as a PhotosetFragment, and a
 * gallery's photo grid through GridScreen, then checks each owner action on screen and in the
 * FlickrStandIn Store. Screens that return a result are never run: the test takes the started
 * intent-for-result and hands back a hand-built reply through PhotostreamTest.answer. The
 * assertions on the `home` list in ownSetEditsReachTheService rely on it being the Store's own
 * list, so later removals show in it. Waits poll the Store or the grid because the service calls
 * finish asynchronously.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import standin.FlickrStandIn;
import standin.Store;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.viewer.PhotosetPhotoImageViewActivity;

/** A set's photos (in place and AlbumActivity) and a gallery's photos, with their owner's actions. */
@RunWith(RobolectricTestRunner.class)
public class SetAndGalleryGridTest {

	private Store store;
	private Context app;

	@Before
	public void setUp() throws Exception {
		// Every test starts from cleared singletons, a reset Store and a signed-in user; the Store
		// reference taken here is what all later assertions read.
		TestSupport.resetSingletons();
		FlickrStandIn.start().reset();
		store = FlickrStandIn.start().store();
		app = RuntimeEnvironment.getApplication();
		TestSupport.signIn(app);
	}

	/**
	 * Builds the minimal photoset JSON, id and title only, that the set screens take as EXTRA_SET;
	 * the title is pasted in unescaped, so it must hold no quotes.
	 */
	private static String set(String id, String title) {
		return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\"}";
	}

	/**
	 * Builds the reply a set chooser returns: the multi-photo flag, the chosen photo ids and the
	 * target set's JSON under EXTRA_CHOOSED_COLLECTION.
	 */
	private static Intent chosen(String set, String... ids) {
		return new Intent().putExtra("tw.mivetra.flickrbot.EXTRA_MULTI_PHOTO_ID", true)
				.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_IDS", ids)
				.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", set);
	}

	@Test
	public void albumFollowsTheViewerAndUploadsIntoTheSet() throws Exception {
		// Two photos per page splits the four-photo home set over two pages, so the first load
		// shows only 2 ids.
		PrefsManager.getInstance(app).setPhotosPerPage(2);
		GridScreen s = GridScreen.start(AlbumActivity.class,
				new Intent().putExtra("tw.mivetra.flickrbot.EXTRA_SET", set(Store.SET_HOME, "Home and garden")));
		assertEquals("Home and garden", s.activity.getTitle());
		assertEquals(2, s.ids().size());
		s.tap(1);
		// Tapping the second cell must start the photoset viewer for a result.
		IntentForResult r = PhotostreamTest.started(s);
		assertEquals(PhotosetPhotoImageViewActivity.class.getName(), r.intent.getComponent().getClassName());
		// Answering that the viewer ended on the fourth photo, page 2, makes the grid load the
		// next page to follow it, so 2 + 2 = 4 ids show.
		String last = store.photoset(Store.SET_HOME).photos.get(3);
		PhotostreamTest.answer(s, r, new Intent().putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", last)
				.putExtra("tw.mivetra.flickrbot.EXTRA_PAGE", 2));
		TestSupport.waitUntil(() -> s.ids().size() == 4);

		// Upload first asks for items; answering with one path must start the next screen with
		// those items and this set, SET_HOME, as the target collection.
		s.menu(R.id.menu_upload);
		r = PhotostreamTest.started(s);
		ArrayList<String> items = new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg"));
		PhotostreamTest.answer(s, r, new Intent().putStringArrayListExtra("tw.mivetra.flickrbot.EXTRA_UPLOAD_ITEMS", items));
		Intent send = shadowOf(s.activity).getNextStartedActivity();
		assertEquals(items, send.getStringArrayListExtra("tw.mivetra.flickrbot.EXTRA_UPLOAD_ITEMS"));
		assertEquals(Store.SET_HOME, JsonUtils.photosetFromJson(
				send.getStringExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION")).id);
	}

	@Test
	public void ownSetEditsReachTheService() throws Exception {
		// Adding P_LIGHTS makes the home set five photos long, so after the two removals below the
		// count message reads 4 and then 3.
		store.photoset(Store.SET_HOME).photos.add(Store.P_LIGHTS);
		GridScreen s = GridScreen.host(PhotosetFragment.newInstance(set(Store.SET_HOME, "Home and garden"), null));
		List<String> home = store.photoset(Store.SET_HOME).photos;
		assertEquals(home, s.ids());

		s.context(s.position(Store.P_TRAIL), R.id.menu_set_primary_photo);
		TestSupport.waitUntil(() -> Store.P_TRAIL.equals(store.photoset(Store.SET_HOME).primary));

		// Removal takes effect only after the confirmation dialog is accepted.
		s.context(s.position(Store.P_DINNER), R.id.menu_remove_from_set);
		ScreenTest.confirm();
		TestSupport.waitUntil(() -> s.position(Store.P_DINNER) < 0);
		assertFalse(home.contains(Store.P_DINNER));
		assertEquals("4 photos", s.frag.mCountMsg.getText().toString());
		// a second removal counts down from the first
		s.context(s.position(Store.P_LIGHTS), R.id.menu_remove_from_set);
		ScreenTest.confirm();
		TestSupport.waitUntil(() -> s.position(Store.P_LIGHTS) < 0);
		assertEquals("3 photos", s.frag.mCountMsg.getText().toString());

		// Adding copies P_BOOKSHOP into Seaside and leaves it in home; chooser entry 1 leads to a
		// chosen-set reply, while entry 0 names a new set, as SetsGridTest shows.
		s.select(s.position(Store.P_BOOKSHOP));
		s.action(R.id.menu_add_to_other_set);
		GridScreen.choose(1);
		PhotostreamTest.answer(s, PhotostreamTest.started(s), chosen(set(Store.SET_SEASIDE, "Seaside"), Store.P_BOOKSHOP));
		TestSupport.waitUntil(() -> store.photoset(Store.SET_SEASIDE).photos.contains(Store.P_BOOKSHOP));

		s.select(s.position(Store.P_GARDEN));
		// Move differs from add only by EXTRA_MOVE_TO_SET, and the photo must leave both the grid
		// and the home list.
		s.action(R.id.menu_move_to_other_set);
		GridScreen.choose(1);
		PhotostreamTest.answer(s, PhotostreamTest.started(s), chosen(set(Store.SET_SEASIDE, "Seaside"), Store.P_GARDEN)
				.putExtra("tw.mivetra.flickrbot.EXTRA_MOVE_TO_SET", true));
		TestSupport.waitUntil(() -> s.position(Store.P_GARDEN) < 0);
		assertFalse(home.contains(Store.P_GARDEN));
		assertTrue(store.photoset(Store.SET_SEASIDE).photos.contains(Store.P_GARDEN));

		// organize: drag the last photo first and save
		s.menu(R.id.menu_organize);
		assertTrue(s.frag.mGridView.isEditMode());
		// `order` mirrors the drag: reorderItems(last, 0) moves the last id to the front, so [a,
		// b, c] becomes [c, a, b], and the saved Store order must equal it.
		List<String> order = new ArrayList<>(s.ids());
		s.frag.getAdapter().reorderItems(order.size() - 1, 0);
		order.add(0, order.remove(order.size() - 1));
		s.action(R.id.menu_save);
		assertFalse(s.frag.mGridView.isEditMode());
		TestSupport.waitUntil(() -> store.photoset(Store.SET_HOME).photos.equals(order));

		// After the reorder the first cell is order.get(0); deleting it removes the photo from the
		// Store entirely, not just from the set.
		s.select(0);
		s.action(R.id.menu_delete);
		ScreenTest.confirm();
		TestSupport.waitUntil(() -> store.photo(order.get(0)) == null);
	}

	@Test
	public void ownGalleryRemovesSetsPrimaryAndKeepsEveryPhotoWhenReordered() throws Exception {
		GridScreen s = GridScreen.host(GalleryPhotosFrag.newInstance(
				"{\"id\":\"" + Store.GALLERY + "\",\"title\":\"Other people's light\",\"primary_photo_id\":\""
						+ Store.P_LANTERN + "\"}", null));
		assertEquals(Arrays.asList(Store.P_LANTERN, Store.P_DESERT, Store.P_AURORA), s.ids());

		// Selecting all three photos and asking to remove them is refused with a toast rather than
		// emptying the gallery, and the action mode is then closed by hand.
		s.select(0);
		s.action(R.id.menu_select_all);
		s.action(R.id.menu_remove_from_gallery);
		assertEquals(app.getString(R.string.msg_remove_all_photos_in_gallery), ShadowToast.getTextOfLatestToast());
		s.mode().finish();

		s.context(2, R.id.menu_set_primary_photo);
		TestSupport.waitUntil(() -> Store.P_AURORA.equals(store.gallery(Store.GALLERY).primary));

		// Dragging cell 0 onto 1 swaps the first two, so P_DESERT leads; the size check shows the
		// save kept all 3 photos.
		s.menu(R.id.menu_organize);
		s.frag.getAdapter().reorderItems(0, 1);
		s.action(R.id.menu_save);
		TestSupport.waitUntil(() -> store.gallery(Store.GALLERY).photos.get(0).photoId.equals(Store.P_DESERT));
		assertEquals(3, store.gallery(Store.GALLERY).photos.size());

		// One confirmed removal leaves the gallery with 2 photos, in the grid and the Store.
		s.context(s.position(Store.P_DESERT), R.id.menu_remove_from_gallery);
		ScreenTest.confirm();
		TestSupport.waitUntil(() -> s.position(Store.P_DESERT) < 0);
		assertEquals(2, store.gallery(Store.GALLERY).photos.size());

		// Adding to another gallery starts GalleryChooseActivity and ends the action mode, so
		// mode() is null.
		s.context(0, R.id.menu_add_to_other_gallery);
		GridScreen.choose(1);
		assertEquals(GalleryChooseActivity.class.getName(), PhotostreamTest.started(s).intent.getComponent().getClassName());
		assertNull(s.mode());
	}
}
