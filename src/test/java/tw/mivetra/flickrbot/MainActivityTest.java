/*
 * Tests MainActivity: the first-start changelog and default page, the drawer pages for guest and
 * signed-in users, logout, Back handling, and the buddy-icon refresh. Each test starts from reset
 * singletons and a reset FlickrStandIn. Drawer rows are found by their level number rather than
 * their position, because positions move as the queue rows are added or removed. opens() taps
 * levels in turn and checks the class of the fragment in content_frame after each tap.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static tw.mivetra.flickrbot.ScreenTest.idle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FlickrStandIn;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.GetBuddyIconService;
import tw.mivetra.flickrbot.services.InstantUploadService;

/** The main screen: first start, the drawer's pages, logout, Back, and the buddy-icon refresh. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn.start().reset();
		app = RuntimeEnvironment.getApplication();
	}

	/** Taps the drawer row of this level, as a user does. */
	static void tap(MainActivity m, int level) {
		// Searches the adapter for the row with this level and clicks the first match; if no row
		// has the level, the test fails.
		for (int i = 0; i < m.menuAdapter.getCount(); i++) {
			if (m.menuAdapter.getItem(i).level == level) {
				shadowOf(m.drawerList).performItemClick(i);
				idle();
				return;
			}
		}
		fail("no drawer row " + level);
	}

	/**
	 * Row titles in drawer order; row 0 is the header.
	 */
	static List<String> rows(MainActivity m) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < m.menuAdapter.getCount(); i++) {
			out.add(m.menuAdapter.getItem(i).title);
		}
		return out;
	}

	static Fragment page(MainActivity m) {
		return m.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Taps each level and checks the page it opens. */
	static void opens(MainActivity m, Object... levelAndPage) {
		// Reads level and expected class in pairs; an odd-length argument list throws an
		// ArrayIndexOutOfBoundsException on the last level.
		for (int i = 0; i < levelAndPage.length; i += 2) {
			tap(m, (Integer) levelAndPage[i]);
			assertEquals("level " + levelAndPage[i], levelAndPage[i + 1], page(m).getClass());
		}
	}

	@Test
	public void firstRunShowsTheChangelogOnceThenTheDefaultPageBySetting() throws Exception {
		MainActivity m = TestSupport.<MainActivity>launch().get();
		AlertDialog changelog = (AlertDialog) ShadowDialog.getLatestDialog();
		// On first launch the latest dialog is the changelog, and the page behind it is
		// InterestingnessFrag.
		assertEquals(app.getString(R.string.dialog_title_changelog), shadowOf(changelog).getTitle());
		assertTrue(page(m) instanceof InterestingnessFrag);
		changelog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// 1002 is the level that opens RecentPhotosFrag, as opens() shows below; the setting is
		// saved before the second launch.
		PrefsManager.getInstance(app).setDefaultPage(1002);
		// Clears the recorded dialogs, so null after the next launch means the changelog was not
		// shown again.
		ShadowDialog.reset();
		MainActivity again = TestSupport.<MainActivity>launch().get();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(page(again) instanceof RecentPhotosFrag);
	}

	@Test
	public void guestDrawerOpensTheGuestPagesAndTogglesTheDownloadQueue() throws Exception {
		MainActivity m = TestSupport.<MainActivity>launch().get();
		assertEquals("Guest (v1.0)", rows(m).get(0));
		assertEquals(app.getString(R.string.menu_main_drawer_login), rows(m).get(1));
		// The sequence ends at 1001, so the page is InterestingnessFrag again for the assertion
		// after the 9001 tap.
		opens(m, 1002, RecentPhotosFrag.class, 1003, SearchPhotosFrag.class, 7001, SearchGroupsFrag.class,
				3001, AccountListFrag.class, 1001, InterestingnessFrag.class);

		int n = m.menuAdapter.getCount();
		tap(m, 9001);
		// For a guest, tapping 9001 adds exactly one row, the download queue, and leaves the
		// current page in place.
		assertEquals(n + 1, m.menuAdapter.getCount());
		assertTrue(rows(m).contains(app.getString(R.string.menu_main_drawer_download_queue)));
		assertTrue(page(m) instanceof InterestingnessFrag);
		opens(m, 9001001, DownloadQueueFrag.class);
		// A second tap collapses the queue row again.
		tap(m, 9001);
		assertEquals(n, m.menuAdapter.getCount());
	}

	@Test
	public void signedInDrawerOpensTheAccountPagesAndBothQueues() throws Exception {
		TestSupport.signIn(app);
		MainActivity m = TestSupport.<MainActivity>launch().get();
		// A signed-in header shows the username instead of "Guest".
		assertEquals(FlickrStandIn.ME_USERNAME + " (v1.0)", rows(m).get(0));
		opens(m, 500, UserPhotostreamFrag.class, 501, FavoritesFrag.class, 502, PhotosetsFrag2.class,
				503, GroupListFrag.class, 504, GalleryListFrag.class, 505, FollowingFrag.class,
				506, FollowingPhotoFrag.class, 507, AccountListFrag.class);

		tap(m, 9001);
		// Signed in, 9001 shows both queues, upload and download.
		opens(m, 9001002, UploadQueueFrag.class, 9001001, DownloadQueueFrag.class);

		// a queue notification opens its queue
		Intent i = new Intent(app, MainActivity.class).putExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", 9001002);
		MainActivity fromNotice = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		assertTrue(page(fromNotice) instanceof UploadQueueFrag);
	}

	@Test
	public void logoutAsksThenReturnsToTheGuestDefaultPage() throws Exception {
		TestSupport.signIn(app);
		// Stores the signed-in user as an account, so the test can check that logout keeps it.
		FlickrDatabaseHelper.getInstance(app).insertAccount(PrefsManager.getInstance(app).getLoggedInUser());
		MainActivity m = TestSupport.<MainActivity>launch().get();
		tap(m, 505);
		// Clears the services started so far, so the next recorded service is the one started by
		// logout.
		shadowOf(app).clearStartedServices();
		// Level 508 asks before logging out; the page stays FollowingFrag until the dialog is
		// confirmed.
		tap(m, 508);
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(FlickrStandIn.ME_USERNAME, shadowOf(dlg).getTitle());
		assertTrue(page(m) instanceof FollowingFrag);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertNull(PrefsManager.getInstance(app).getLoggedInUser());
		assertEquals("Guest (v1.0)", rows(m).get(0));
		assertTrue(page(m) instanceof InterestingnessFrag);
		// Logout clears the logged-in user but leaves the stored account in place.
		assertEquals(1, FlickrDatabaseHelper.getInstance(app).getAccounts().size());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(InstantUploadService.class.getName(), service.getComponent().getClassName());
	}

	/** Lets the drawer slide: the clock moves on and the window draws, which drives the slide. */
	static void slide(MainActivity m) {
		// A 1x1 canvas is enough; only the act of drawing matters, not what is drawn.
		Canvas c = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// Thirty steps of 20 ms move the clock 600 ms, drawing after each step.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			m.getWindow().getDecorView().draw(c);
		}
	}

	/** Back as the platform handles it (Robolectric's own Activity shadow only finishes). */
	@Implements(Activity.class)
	public static class PlatformBack extends ShadowActivity {
		/**
		 * The activity this shadow stands in for, injected by Robolectric.
		 */
		@RealObject Activity real;

		@Override
		@Implementation
		protected void onBackPressed() {
			// directlyOn runs the real Activity.onBackPressed instead of the shadow's finish, so
			// the fragment back stack is popped.
			Shadow.directlyOn(real, Activity.class, "onBackPressed");
		}
	}

	@Test
	@Config(shadows = PlatformBack.class)
	public void backClosesTheDrawerStopsTheSlideshowPopsThenAsksAgainToExit() throws Exception {
		MainActivity m = TestSupport.<MainActivity>launch().get();
		// The home item toggles the drawer, which needs slide() before it counts as open.
		shadowOf(m).clickMenuItem(android.R.id.home);
		slide(m);
		assertTrue(m.drawerLayout.isDrawerOpen(m.drawerList));
		// Back first closes the open drawer.
		m.onBackPressed();
		slide(m);
		assertFalse(m.drawerLayout.isDrawerOpen(m.drawerList));

		InterestingnessFrag photos = (InterestingnessFrag) page(m);
		// The slideshow needs loaded photos, so the test waits for the adapter to fill.
		TestSupport.waitUntil(() -> photos.getAdapter().getCount() > 0);
		shadowOf(m).clickMenuItem(R.id.menu_slideshow);
		assertTrue(photos.isSlideshowRunning());
		// Back stops the slideshow and keeps the same page.
		m.onBackPressed();
		assertFalse(photos.isSlideshowRunning());
		assertSame(photos, page(m));

		m.showFragment(new RecentPhotosFrag());
		idle();
		// Back pops RecentPhotosFrag and brings back the very same photos instance.
		m.onBackPressed();
		idle();
		assertSame(photos, page(m));

		// At the root, the first Back only shows a toast and does not finish.
		m.onBackPressed();
		assertEquals(app.getString(R.string.msg_press_again_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		// After 2600 ms the earlier press no longer counts, so the next Back starts over and shows
		// the toast again; the one right after it finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		m.onBackPressed();
		assertFalse(m.isFinishing());
		m.onBackPressed();
		assertTrue(m.isFinishing());
	}

	@Test
	public void freshStartFillsInMissingBuddyIcons() throws Exception {
		FlickrAccount me = TestSupport.signIn(app);
		FlickrDatabaseHelper.getInstance(app).insertAccount(me);
		TestSupport.<MainActivity>launch().get();
		// Takes the GetBuddyIconService start that launching MainActivity queued.
		Intent i = Transfers.nextStart(GetBuddyIconService.class);
		// handleIntent runs the service's work on the spot, inside the test.
		Robolectric.buildIntentService(GetBuddyIconService.class, i).handleIntent();
		String icon = FlickrDatabaseHelper.getInstance(app).getAccounts().get(0).buddyicon;
		// The icon value is the failure message, so a mismatch shows what was stored.
		assertTrue(icon, icon.endsWith("/buddyicons/" + FlickrStandIn.ME_NSID + ".jpg"));
		// The saved logged-in user receives the same icon as the stored account.
		assertEquals(icon, PrefsManager.getInstance(app).getLoggedInUser().buddyicon);
	}
}
