/*
 * Drives the per-photo context menu of RecentPhotosFrag inside a GridScreen host, against the
 * FlickrStandIn server and its Store. The helpers find a photo's grid position, build or select
 * its context item, capture the activity started for a result, and answer that with crafted
 * extras. Each test then checks both sides: the Store changes, and so does the matching adapter
 * cell. setUp resets singletons and the server and signs in before it hosts the fragment, so each
 * test starts from the same Store data.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.FlickrStandIn;
import standin.Store;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;

/** The per-photo context menu of the grids, on the recent photos list (drawer 1002). */
@RunWith(RobolectricTestRunner.class)
public class PhotoContextMenuTest {

	private Store store;
	private Context app;
	private GridScreen s;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn.start().reset();
		store = FlickrStandIn.start().store();
		app = RuntimeEnvironment.getApplication();
		TestSupport.signIn(app);
		s = GridScreen.host(new RecentPhotosFrag());
	}

	/**
	 * Builds the context menu for the photo's current position; positions come from the grid, so
	 * they are looked up each time rather than kept.
	 */
	private boolean shown(String photo, int item) {
		return s.contextMenu(s.position(photo)).findItem(item).isVisible();
	}

	/**
	 * Selects the item and returns the activity it started for a result; a test reads this only
	 * for items that open a chooser or editor.
	 */
	private IntentForResult pick(String photo, int item) {
		s.context(s.position(photo), item);
		return shadowOf(s.activity).getNextStartedActivityForResult();
	}

	private void answer(IntentForResult r, Intent data) {
		PhotostreamTest.answer(s, r, data);
	}

	/**
	 * Types the new name into the latest dialog's title field, then confirms it.
	 */
	private static void name(String title) {
		AlertDialog d = ScreenTest.dialog();
		((EditText) d.findViewById(R.id.title)).setText(title);
		ScreenTest.confirm();
	}

	@Test
	public void othersPhotosBrowseDownloadShareAndFavourites() throws Exception {
		assertEquals(app.getString(R.string.menu_main_drawer_recent), s.activity.getTitle());
		// P_HARBOUR is the signed-in user's own photo, so it offers edit but not browse; other
		// users' photos offer browse, favourite and follow.
		assertFalse(shown(Store.P_HARBOUR, R.id.menu_browse));
		assertTrue(shown(Store.P_HARBOUR, R.id.menu_edit));
		assertTrue(shown(Store.P_DESERT, R.id.menu_browse));
		assertTrue(shown(Store.P_DESERT, R.id.menu_favorite));
		assertTrue(shown(Store.P_DESERT, R.id.menu_follow));
		// P_LANTERN is already a favourite and its owner a contact, so the menu shows the reverse
		// actions.
		assertTrue(shown(Store.P_LANTERN, R.id.menu_unfav));
		assertTrue(shown(Store.P_LANTERN, R.id.menu_unfollow));

		s.context(s.position(Store.P_DESERT), R.id.menu_browse);
		Intent it = shadowOf(s.activity).getNextStartedActivity();
		assertEquals(FlickrUserActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(Store.OTHER, it.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_UID"));

		s.context(s.position(Store.P_DESERT), R.id.menu_share);
		it = shadowOf(s.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, it.getAction());
		// The shared text is the title, a blank line, then a link.
		assertTrue(it.getStringExtra(Intent.EXTRA_TEXT).startsWith("Desert sunset\n\nhttp"));

		s.context(s.position(Store.P_LANTERN), R.id.menu_download);
		// Download only queues a row in the database, so the test waits for one pending download.
		TestSupport.waitUntil(() -> FlickrDatabaseHelper.getInstance(app).countPendingDownloads() == 1);

		s.context(s.position(Store.P_DESERT), R.id.menu_favorite);
		TestSupport.waitUntil(() -> store.user(Store.ME).faves.containsKey(Store.P_DESERT));
		// The server and the grid cell change separately, so both are awaited.
		TestSupport.waitUntil(() -> s.frag.getAdapter().getItem(s.position(Store.P_DESERT)).isfavorite);

		s.context(s.position(Store.P_LANTERN), R.id.menu_unfav);
		// Removing a favourite asks first; without the confirm nothing is sent.
		ScreenTest.confirm();
		TestSupport.waitUntil(() -> !store.user(Store.ME).faves.containsKey(Store.P_LANTERN));
		TestSupport.waitUntil(() -> !s.frag.getAdapter().getItem(s.position(Store.P_LANTERN)).isfavorite);
	}

	@Test
	public void followNeedsTheDonationAppAndUnfollowAsks() throws Exception {
		s.context(s.position(Store.P_DESERT), R.id.menu_follow);
		// Without a matching donation app, follow shows the donate dialog and adds no contact.
		assertTrue(s.activity.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DonateDialogFragment));
		assertFalse(store.user(Store.ME).contacts.containsKey(Store.OTHER));

		// with a donation app signed like this one
		Signature[] sig = {new Signature("0102")};
		PackageManager pm = app.getPackageManager();
		// Gives this app and the installed donation package the same signature array; the follow
		// path then shows its dialog instead of the donate one.
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = sig;
		PackageInfo donation = new PackageInfo();
		donation.packageName = "tw.mivetra.flickrbot.donation.one";
		donation.signatures = sig;
		shadowOf(pm).installPackage(donation);

		s.context(s.position(Store.P_DESERT), R.id.menu_follow);
		AlertDialog d = ScreenTest.dialog();
		// Item 0 of the relation list marks the new contact as a friend.
		d.getListView().performItemClick(null, 0, 0); // friend
		ScreenTest.confirm();
		TestSupport.waitUntil(() -> store.user(Store.ME).contacts.containsKey(Store.OTHER));
		assertTrue(store.user(Store.ME).contacts.get(Store.OTHER).friend);

		s.context(s.position(Store.P_LANTERN), R.id.menu_unfollow);
		ScreenTest.confirm();
		// P_LANTERN belongs to Store.FRIEND, so unfollowing it removes that contact after the
		// confirm.
		TestSupport.waitUntil(() -> !store.user(Store.ME).contacts.containsKey(Store.FRIEND));
	}

	@Test
	public void ownPhotoEditDeleteAndAddToGalleryGroupAndSet() throws Exception {
		IntentForResult r = pick(Store.P_HARBOUR, R.id.menu_edit);
		assertEquals(PhotoEditActivity.class.getName(), r.intent.getComponent().getClassName());
		answer(r, new Intent().putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", Store.P_HARBOUR)
				.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_TITLE", "Harbour again")
				.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_PRIVACY", 3));
		tw.mivetra.flickrbot.dao.Photo cell = s.frag.getAdapter().getItem(s.position(Store.P_HARBOUR));
		assertEquals("Harbour again", cell.title);
		assertTrue(cell.isfamily && !cell.ispublic && !cell.isfriend);

		// a new set, then an existing one
		s.context(s.position(Store.P_HARBOUR), R.id.menu_add_to_set);
		// Choice 0 creates a new set named in the following dialog; choice 1 opens
		// PhotosetChooseActivity.
		GridScreen.choose(0);
		name("Boats");
		TestSupport.waitUntil(() -> store.sets.stream().anyMatch(x -> x.title.equals("Boats")
				&& x.photos.contains(Store.P_HARBOUR)));
		s.context(s.position(Store.P_HARBOUR), R.id.menu_add_to_set);
		GridScreen.choose(1);
		r = shadowOf(s.activity).getNextStartedActivityForResult();
		assertEquals(PhotosetChooseActivity.class.getName(), r.intent.getComponent().getClassName());
		answer(r, new Intent().putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", Store.P_HARBOUR)
				.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", "{\"id\":\"" + Store.SET_HOME + "\"}"));
		TestSupport.waitUntil(() -> store.photoset(Store.SET_HOME).photos.contains(Store.P_HARBOUR));

		r = pick(Store.P_TRAIL, R.id.menu_add_to_group);
		assertEquals(GroupsChooseActivity.class.getName(), r.intent.getComponent().getClassName());
		answer(r, new Intent().putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", Store.P_TRAIL)
				.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", "{\"nsid\":\"" + Store.GROUP_HARBOUR + "\"}"));
		TestSupport.waitUntil(() -> store.group(Store.GROUP_HARBOUR).pool.stream().anyMatch(a -> a.photoId.equals(Store.P_TRAIL)));

		// others' public photos go to a new or an existing gallery
		s.context(s.position(Store.P_MARKET), R.id.menu_add_to_gallery);
		GridScreen.choose(0);
		name("Night food");
		TestSupport.waitUntil(() -> store.galleries.values().stream().anyMatch(g -> g.title.equals("Night food")
				&& g.photos.stream().anyMatch(a -> a.photoId.equals(Store.P_MARKET))));
		s.context(s.position(Store.P_FISHING), R.id.menu_add_to_gallery);
		GridScreen.choose(1);
		r = shadowOf(s.activity).getNextStartedActivityForResult();
		assertEquals(GalleryChooseActivity.class.getName(), r.intent.getComponent().getClassName());
		answer(r, new Intent().putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", Store.P_FISHING)
				.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", "{\"id\":\"" + Store.GALLERY + "\"}"));
		TestSupport.waitUntil(() -> store.gallery(Store.GALLERY).photos.stream().anyMatch(a -> a.photoId.equals(Store.P_FISHING)));

		s.context(s.position(Store.P_GARDEN), R.id.menu_delete);
		ScreenTest.confirm();
		// Delete asks first; after the confirm the cell leaves the grid and the photo leaves the
		// Store.
		TestSupport.waitUntil(() -> s.position(Store.P_GARDEN) < 0);
		assertEquals(null, store.photo(Store.P_GARDEN));
	}
}
