/*
 * Robolectric tests of the signed-in user's own photostream grid, driven through GridScreen
 * against the FlickrStandIn store that setUp resets before every test. Each test opens
 * UserPhotostreamFrag and acts as a user would, with taps, menus, pull-to-refresh, action mode and
 * activity results. It then checks both the ids the grid shows and what the store holds
 * afterwards. The package-visible static helpers catch an activity the grid launched, answer it
 * with a result, and switch connectivity off and back on.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import standin.FlickrStandIn;
import standin.Store;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.viewer.NetworkImageViewActivity;

/** The own photostream (drawer 500) and the actions every photo grid shares. */
@RunWith(RobolectricTestRunner.class)
public class PhotostreamTest {

	private Store store;
	private Context app;

	@Before
	public void setUp() throws Exception {
		// Singletons are cleared before signing in, so the reset cannot wipe the signed-in user
		// that signIn writes.
		TestSupport.resetSingletons();
		FlickrStandIn.start().reset();
		store = FlickrStandIn.start().store();
		app = RuntimeEnvironment.getApplication();
		TestSupport.signIn(app);
	}

	private GridScreen open() throws Exception {
		// A null argument gives the signed-in user's own stream, which the first test confirms
		// through the photostream drawer title.
		return GridScreen.host(UserPhotostreamFrag.newInstance(null));
	}

	/**
	 * Each call takes one entry from Robolectric's list of activities started for a result, so a
	 * second call returns the next launch, or null when there is none.
	 */
	static IntentForResult started(GridScreen s) {
		return shadowOf(s.activity).getNextStartedActivityForResult();
	}

	/**
	 * Delivers RESULT_OK as if the launched activity had finished, then idles the main looper so
	 * the fragment's result handling has run before the caller asserts.
	 */
	static void answer(GridScreen s, IntentForResult r, Intent data) {
		shadowOf(s.activity).receiveResult(r.intent, Activity.RESULT_OK, data);
		ScreenTest.idle();
	}

	/**
	 * The real active network, captured on first use and kept static so network(true) can restore
	 * it after network(false) has set it to null.
	 */
	private static android.net.NetworkInfo connected;

	static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Captured only once, because after network(false) the manager reports null and reading it
		// again would lose the connected value.
		if (connected == null) connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
	}

	@Test
	public void viewerOpensAtTappedPhotoAndGridFollowsToItsPage() throws Exception {
		// Three photos per page with the store's nine own photos gives three pages, which both the
		// "of 9" count and EXTRA_PAGES reflect.
		PrefsManager.getInstance(app).setPhotosPerPage(3);
		// The totals flag goes straight into the default shared preferences file (package name
		// plus "_preferences"), and it is what makes the top panel show the count.
		app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
				.putBoolean("prefs_view_show_totals", true).commit();
		GridScreen s = open();
		assertEquals(app.getString(R.string.menu_main_drawer_photostream), s.activity.getTitle());
		assertEquals(3, s.ids().size());
		assertEquals(View.VISIBLE, s.frag.mTopPanel.getVisibility());
		assertTrue(s.frag.mCountMsg.getText().toString().startsWith("Photo 3 of 9,"));

		s.tap(1);
		IntentForResult r = started(s);
		assertEquals(NetworkImageViewActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(1, r.intent.getIntExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_INDEX", -1));
		assertEquals(3, r.intent.getIntExtra("tw.mivetra.flickrbot.EXTRA_PAGES", -1));
		assertEquals(500, r.intent.getIntExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", -1));
		assertEquals(3, JsonUtils.photoListFromJson(r.intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTOS")).size());
		// A tap opens the viewer rather than checking the cell, so position 1 stays unselected.
		assertFalse(s.frag.mGridView.isItemChecked(1));

		// the viewer paged on to page 3: the grid loads pages 2 and 3 and shows again
		String last = store.photosOf(Store.ME).get(0).id;
		// The result names the photo and page the viewer ended on; to reach page 3 the grid
		// fetches pages 2 and 3, giving 3 × 3 = 9 ids.
		answer(s, r, new Intent().putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", last)
				.putExtra("tw.mivetra.flickrbot.EXTRA_PAGE", 3));
		s.loaded();
		assertEquals(9, s.ids().size());
		assertTrue(s.ids().contains(last));
	}

	@Test
	public void pagesLoadOnScrollRefreshAndRetry() throws Exception {
		// Twenty extra own photos bring the stream to 29 (9 seeded plus 20), so at 25 per page the
		// first page holds 25 and the second holds 4.
		for (int i = 0; i < 20; i++) {
			Store.Photo p = new Store.Photo();
			p.id = Long.toString(5200000000L + i);
			p.owner = Store.ME;
			p.secret = "abcdef0123";
			p.server = "4001";
			p.farm = 1;
			p.posted = 1000 + i;
			p.title = "extra " + i;
			store.photos.put(p.id, p);
		}
		PrefsManager.getInstance(app).setPhotosPerPage(25);
		// With no network the screen shows the error panel instead of loading, and the retry
		// button hides it and starts the first page.
		network(false);
		GridScreen s = open();
		assertTrue(s.frag.isMessageShown());
		assertEquals(app.getString(R.string.msg_no_available_networks), s.text(R.id.err_msg));

		network(true);
		s.frag.getView().findViewById(R.id.btn_retry).performClick();
		assertFalse(s.frag.isMessageShown());
		// The first page loads off the main thread, so the test polls instead of idling once.
		TestSupport.waitUntil(() -> s.ids().size() == 25);

		// Cell 24 is one of the last 15 of 25, so it asks for page 2: 25 + 4 = 29.
		s.cell(24); // drawing one of the last 15 cells asks for the next page
		s.loaded();
		assertEquals(29, s.ids().size());

		// Pull-to-refresh drops the second page and reloads only the first 25; the refresh menu
		// item after another scroll load ends at 25 in the same way.
		s.pull();
		assertEquals(25, s.ids().size());
		s.cell(24);
		s.loaded();
		s.menu(R.id.menu_refresh);
		s.loaded();
		assertEquals(25, s.ids().size());
	}

	@Test
	public void slideshowRunsUntilTappedAndSelectionDownloads() throws Exception {
		GridScreen s = open();
		// The slideshow overlay is visible only while it runs, and a tap on the flipper both stops
		// it and hides it.
		s.menu(R.id.menu_slideshow);
		View show = s.frag.getView().findViewById(R.id.slideshow_layout);
		assertEquals(View.VISIBLE, show.getVisibility());
		assertTrue(s.frag.isSlideshowRunning());
		s.frag.getView().findViewById(R.id.slideshow_flipper).performClick();
		assertFalse(s.frag.isSlideshowRunning());
		assertEquals(View.GONE, show.getVisibility());

		// Selecting two cells starts an action mode titled with the count. Select all gives 9, and
		// inverting a full selection leaves nothing selected, which ends the mode.
		assertEquals("2", s.select(0, 1).getTitle().toString());
		s.action(R.id.menu_select_all);
		assertEquals("9", s.mode().getTitle().toString());
		s.action(R.id.menu_inverse_select);
		assertNull(s.mode());

		s.select(0, 2);
		// Download closes the action mode and writes the two pending rows in the background, hence
		// the wait on the database count.
		s.action(R.id.menu_download);
		assertNull(s.mode());
		TestSupport.waitUntil(() -> FlickrDatabaseHelper.getInstance(app).countPendingDownloads() == 2);
	}

	@Test
	public void ownStreamDeletesAddsToSetFiltersAndUploads() throws Exception {
		GridScreen s = open();
		String first = s.ids().get(0);
		s.select(0);
		// Delete acts only after the confirm dialog; the photo then leaves both the grid and the
		// store, and the toast reports the count.
		s.action(R.id.menu_delete);
		ScreenTest.confirm();
		TestSupport.waitUntil(() -> !s.ids().contains(first));
		assertNull(store.photo(first));
		assertEquals("1 items deleted", ShadowToast.getTextOfLatestToast());

		String a = s.ids().get(0), b = s.ids().get(1);
		s.select(0, 1);
		// The ids go to PhotosetChooseActivity in grid order, and the set chosen there then holds
		// both photos in the store.
		s.action(R.id.menu_add_to_set);
		GridScreen.choose(1); // an existing set
		IntentForResult r = started(s);
		assertEquals(PhotosetChooseActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(Arrays.asList(a, b), Arrays.asList(r.intent.getStringArrayExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_IDS")));
		answer(s, r, new Intent().putExtra("tw.mivetra.flickrbot.EXTRA_MULTI_PHOTO_ID", true)
				.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_IDS", new String[] {a, b})
				.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION",
						JsonUtils.toJson(JsonUtils.photosetFromJson("{\"id\":\"" + Store.SET_HOME + "\",\"title\":\"Home\"}"))));
		TestSupport.waitUntil(() -> store.photoset(Store.SET_HOME).photos.containsAll(Arrays.asList(a, b)));

		// The public-only filter reloads the grid, and every id left must be public in the store.
		s.menu(R.id.menu_only_show_public_photos);
		s.loaded();
		for (String id : s.ids()) assertTrue(store.photo(id).isPublic);

		// Upload opens MediaListActivity, and the paths chosen there are passed unchanged to
		// SendToMeActivity in EXTRA_UPLOAD_ITEMS.
		s.menu(R.id.menu_upload);
		r = started(s);
		assertEquals(MediaListActivity.class.getName(), r.intent.getComponent().getClassName());
		ArrayList<String> items = new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg"));
		answer(s, r, new Intent().putStringArrayListExtra("tw.mivetra.flickrbot.EXTRA_UPLOAD_ITEMS", items));
		Intent send = shadowOf(s.activity).getNextStartedActivity();
		assertEquals(SendToMeActivity.class.getName(), send.getComponent().getClassName());
		assertEquals(items, send.getStringArrayListExtra("tw.mivetra.flickrbot.EXTRA_UPLOAD_ITEMS"));
	}
}
