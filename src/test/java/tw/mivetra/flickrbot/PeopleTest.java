/*
 * Checks two people screens using ScreenTest helpers and the shared Store data. FlickrUserActivity
 * takes a user id, name and starting page index from its extras and switches its five pages
 * through list navigation in the action bar. PhotoFavsActivity takes a photo id, loads that
 * photo's favers in pages, and opens a faver's user screen from a row tap or a row's overflow
 * menu.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;
import java.util.List;

import standin.Store;

/** A user's screen (FlickrUserActivity, five pages) and the people who faved a photo (PhotoFavsActivity). */
public class PeopleTest extends ScreenTest {

	@Test
	public void theUserScreenSwapsItsFivePagesFromTheSpinner() throws Exception {
		// Menu index 1 selects the second entry of the pages list, the photosets page, which must
		// be shown first and selected in the spinner.
		FlickrUserActivity a = open(FlickrUserActivity.class, intent(FlickrUserActivity.class)
				.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", Store.FRIEND)
				.putExtra("tw.mivetra.flickrbot.EXTRA_USER_USERNAME", "alice_lens")
				.putExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", 1));
		ActionBar bar = a.getActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		PhotosetsFrag2 sets = shown(a);
		assertEquals(Store.FRIEND, sets.getArguments().getString("tw.mivetra.flickrbot.EXTRA_USER_UID"));
		assertEquals(1, bar.getSelectedNavigationIndex());

		// Spinner index to page class; the other tests rely on this order too, since index 0 is
		// the photostream and 3 the favourites.
		List<Class<?>> pages = Arrays.asList(UserPhotostreamFrag.class, PhotosetsFrag2.class, GalleryListFrag.class,
				FavoritesFrag.class, SearchPhotosFrag.class);
		// Index 1 is skipped because it is already shown.
		for (int i : new int[] {0, 2, 3, 4}) {
			bar.setSelectedNavigationItem(i);
			idle();
			Fragment page = shown(a);
			assertEquals(pages.get(i), page.getClass());
			assertEquals(Store.FRIEND, page.getArguments().getString("tw.mivetra.flickrbot.EXTRA_USER_UID"));
			// Each swap keeps the user id argument and leaves the back stack empty.
			assertEquals(0, a.getFragmentManager().getBackStackEntryCount());
		}
	}

	@Test
	public void whoFavedAPhotoListsThemAndOpensTheirPages() throws Exception {
		PhotoFavsActivity a = open(PhotoFavsActivity.class, intent(PhotoFavsActivity.class)
				.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", Store.P_HARBOUR)
				.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_TITLE", "Harbour at dawn"));
		PhotoFavoritesFrag f = shown(a);
		// Waits until the load task has finished and a result is stored, so the rows reflect the
		// loaded page.
		waitUntil(() -> f.loadTask == null && f.photos != null);
		assertEquals("Harbour at dawn", a.getTitle().toString());
		assertEquals(Arrays.asList("carol_sky", "alice_lens"), rows(f.mListView));

		// Row 1 is alice_lens, whose id is Store.FRIEND; a row tap opens her screen at index 0,
		// the photostream.
		tap(f.mListView, 1);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(FlickrUserActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(Store.FRIEND, it.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_UID"));
		assertEquals(0, it.getIntExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", -1));

		row(f.mListView, 0).findViewById(R.id.row_menu_more).performClick();
		// The overflow item for favourites opens row 0's user, Store.OTHER, at index 3, the
		// favourites page.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_favorites, 0);
		it = shadowOf(a).getNextStartedActivity();
		assertEquals(Store.OTHER, it.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_UID"));
		assertEquals(3, it.getIntExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", -1));
	}

	@Test
	public void moreFaversLoadAfterThoseShown() throws Exception {
		for (int n = 0; n < 55; n++) { // a page holds 50
			Store.User u = new Store.User();
			// Each nsid is distinct, so putting the users into the map never overwrites an entry
			// and adds 55 favers of P_TRAIL.
			u.nsid = (80000000 + n) + "@N00";
			u.username = "fan" + n;
			u.realname = "";
			u.pathAlias = u.username;
			u.location = "";
			u.iconserver = "0";
			u.faves.put(Store.P_TRAIL, 1000L + n);
			store.users.put(u.nsid, u);
		}
		PhotoFavsActivity a = open(PhotoFavsActivity.class, intent(PhotoFavsActivity.class)
				.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", Store.P_TRAIL));
		PhotoFavoritesFrag f = shown(a);
		waitUntil(() -> f.loadTask == null && f.photos != null);
		// No title extra is passed, so the screen falls back to the untitled label.
		assertEquals(string(R.string.label_untitled), a.getTitle().toString());
		rows(f.mListView); // the last rows drawn load the next page, after those shown
		waitUntil(() -> f.loadTask == null && f.photos.page == 2);
		// 56 is the 55 added users plus carol_sky, the existing faver, who stays first: page 2 is
		// appended after page 1 (50 rows, then 6).
		assertEquals(56, f.adapter.getCount());
		assertEquals("carol_sky", f.adapter.getItem(0).username);
	}
}
