/*
 * Drives the photo viewer activities under Robolectric against the data held in `store`, opening
 * each viewer with the intent extras a grid sends and checking its pages, controls, menus and
 * panels. Every test starts from reset singletons, freshly reset store data, a signed-in user and
 * three photos per page. The helpers open a viewer, run the main looper, fetch the current page
 * fragment, and read the latest popup, dialog, toast or started activity. Work that finishes off
 * the main thread, such as bitmap decoding and Flickr calls, is awaited with TestSupport.waitUntil
 * rather than by idling the looper.
 */
package tw.mivetra.flickrbot.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import standin.FlickrStandIn;
import standin.Store;
import tw.mivetra.flickrbot.CommentsListActivity;
import tw.mivetra.flickrbot.FileUtils;
import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.MyFlickrApp;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.Transfers;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Gallery;
import tw.mivetra.flickrbot.dao.Group;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrUrls;
import tw.mivetra.flickrbot.flickr.PhotoList;
import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.flickrbot.task.PhotoListTask;
import tw.mivetra.flickrbot.text.UrlClickSpan;

/**
 * The photo viewer: opened as the grids open it, paging, the page image, the controls, the buddy
 * menu, faves, download, the more menu and the info and exif panels.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

	private Application app;
	private Store store;
	/**
	 * The activity under test. open() and recreate replace it, and page(), popup() and the
	 * assertions all read this field, so it must be reassigned after each of them.
	 */
	private NetworkImageViewActivity a;
	/**
	 * Controller of the last activity that open() built, kept so a test can recreate that activity
	 * the way a rotation would.
	 */
	private ActivityController<? extends NetworkImageViewActivity> ctl;

	@Before
	public void setUp() throws Exception {
		// Singletons such as the one behind PrefsManager.getInstance live for the whole JVM, so
		// clearing them first keeps one test's sign-in and settings out of the next.
		TestSupport.resetSingletons();
		// reset() puts the seeded data back, so favourites, sets, galleries and contacts changed
		// by an earlier test start out as seeded again; store then reads that same data.
		FlickrStandIn.start().reset();
		store = FlickrStandIn.start().store();
		app = RuntimeEnvironment.getApplication();
		TestSupport.signIn(app);
		// Three per page keeps the lists short: the paging tests below count pager items in steps
		// of three (3, 6, 9) as each next page loads.
		PrefsManager.getInstance(app).setPhotosPerPage(3);
		// a click that a failed test left waiting for its re-enable must not block the next test
		java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
		// The field is private and static in DebouncingOnClickListener, so it needs reflection
		// with setAccessible, and set takes null as its instance.
		f.setAccessible(true);
		f.set(null, true);
	}

	/** Page 1 of a list as the grid holds it. */
	private PhotoList list(int source, String... args) throws Exception {
		// Runs the list task synchronously for page 1 of the given source, with args as its
		// parameters, and keeps only the PhotoList. The callers send the same source number as
		// EXTRA_MENU_INDEX.
		return TestSupport.run(new PhotoListTask(app, source, 1), args).photos;
	}

	/** Opens a viewer with the extras a grid sends for a tap on photo index. */
	private NetworkImageViewActivity open(Class<? extends NetworkImageViewActivity> c, PhotoList l, int index,
			int menuIndex, String uid, String... extras) throws Exception {
		// The photo list travels as JSON with its page and page count, just as a grid hands over
		// only what it has loaded.
		Intent it = new Intent(app, c);
		it.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTOS", JsonUtils.toJson(l.photos));
		it.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_INDEX", index);
		it.putExtra("tw.mivetra.flickrbot.EXTRA_PAGE", l.page);
		it.putExtra("tw.mivetra.flickrbot.EXTRA_PAGES", l.pages);
		it.putExtra("tw.mivetra.flickrbot.EXTRA_USER_UID", uid);
		it.putExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", menuIndex);
		// extras come as name, value pairs and must have an even count; each name gets the package
		// prefix, so "EXTRA_GROUP" becomes tw.mivetra.flickrbot.EXTRA_GROUP.
		for (int i = 0; i < extras.length; i += 2) {
			it.putExtra("tw.mivetra.flickrbot." + extras[i], extras[i + 1]);
		}
		// setup() runs create, start, resume and visible, so the viewer has built its pager by the
		// time this returns.
		ctl = Robolectric.buildActivity(c, it).setup();
		a = ctl.get();
		// Runs main-looper tasks due within 200 ms of fake time, so posted layout and the first
		// page's set-up are done. Loads that finish on other threads still need waitUntil.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return a;
	}

	private NetworkImageViewActivity openStream(int index) throws Exception {
		// The signed-in user's photostream, page 1, opened at index, with 500 used as both list
		// source and menu index.
		return open(NetworkImageViewActivity.class, list(500, Store.ME), index, 500, Store.ME);
	}

	/** Opens the viewer on one photo, found as the search grid finds it. */
	private NetworkImageViewActivity openOne(String owner, String photoId) throws Exception {
		// Searches the owner's photos for the first word of the title, so the photo is among the
		// hits; a title of "Night market" searches for "Night". The last task argument is passed
		// as "0".
		PhotoList l = list(1003, owner, store.photo(photoId).title.split(" ")[0], "0");
		for (int i = 0; i < l.photos.size(); i++) {
			if (l.photos.get(i).id.equals(photoId)) return open(NetworkImageViewActivity.class, l, i, 1003, owner);
		}
		// The photo was not in the first page of hits, so the test cannot go on.
		throw new AssertionError(photoId);
	}

	private static void idle() {
		// Runs only the tasks already due, without moving the clock, so delayed posts such as the
		// auto-hide of the controls stay pending.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PhotoViewFrag page() {
		// Asked afresh on each call so it follows the pager's current item after swipes and after
		// recreation; the cast holds only for viewer pages.
		return (PhotoViewFrag) a.pagerAdapter.instantiateItem(a.mViewPager, a.mViewPager.getCurrentItem());
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private Intent started() {
		// Consumes the next start request, or gives null when there is none, so a test that starts
		// two activities reads them in order.
		return shadowOf(app).getNextStartedActivity();
	}

	private static void click(View v) {
		// performClick runs the listener at once; idle() then runs what the listener posted,
		// including the re-enable of the debouncing listener, without which the next click would
		// be dropped.
		v.performClick();
		idle();
	}

	private void popup(View anchor, int item) {
		click(anchor);
		// The anchor's click has just shown this menu. The item must be visible, and its listener
		// is then called directly, as a tap on the item would call it.
		PopupMenu pm = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem mi = pm.getMenu().findItem(item);
		assertTrue(mi.isVisible());
		shadowOf(pm).getOnMenuItemClickListener().onMenuItemClick(mi);
		idle();
	}

	private static AlertDialog dialog() {
		// Idling first lets a dialog that a posted task or a finished call shows get built before
		// the latest one is read.
		idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void ok(AlertDialog d) {
		click(d.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	private void tapImage() {
		View v = page().mImageView;
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at (10, 10) make a tap for the image view's touch handling.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// 400 ms of fake time runs handlers that the up posted with a delay, so the tap's effect
		// is visible to the assertions that follow.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void opensAtTheTappedPhotoLoadsItsImageAndSwipes() throws Exception {
		// Quality "0" is set so the cache check below can name the file that url640(p) gives.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_view_photo_quality", "0").commit();
		openStream(1);
		// Index 1 puts the pager on its second item, not its first.
		assertEquals(1, a.mViewPager.getCurrentItem());
		assertEquals(View.VISIBLE, a.mViewPager.getVisibility());
		Photo p = a.photos.get(1);
		assertEquals(p.title, text(a.mTitle));
		assertEquals("by mivetra", text(a.mOwner));
		// The bitmap is decoded off the main thread, so the test polls for it; idling alone would
		// not wait for it.
		TestSupport.waitUntil(() -> page().bitmap != null);
		// the size the settings ask for went through the disk cache
		File cached = new File(FileUtils.getCacheDirPath(app), Uri.parse(FlickrUrls.url640(p)).getLastPathSegment());
		assertTrue(cached.exists());

		// Moving the pager updates the title bar to the new photo without reopening the viewer.
		a.mViewPager.setCurrentItem(2);
		idle();
		assertEquals(a.photos.get(2).title, text(a.mTitle));
		TestSupport.waitUntil(() -> page().bitmap != null);
		// a rotation shows the held image on the rebuilt page, with no spinner left up
		a = (NetworkImageViewActivity) ctl.recreate().get();
		idle();
		assertEquals(View.GONE, page().mProgressIndetermine.getVisibility());
		assertTrue(page().mImageView.getDrawable() != null);
	}

	@Test
	public void aFailedImageLoadOffersRetry() throws Exception {
		// nothing in memory yet: the failure fills the page, with a retry button
		java.lang.reflect.Field mem = com.b.a.z.class.getDeclaredField("cache");
		mem.setAccessible(true);
		((com.squareup.picasso.LruCache) mem.get(MyFlickrApp.getInstance())).clear();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so that it can be put back before each retry.
		android.net.NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, the load fails with the no-network message shown across the
		// page.
		shadowOf(cm).setActiveNetworkInfo(null);
		openStream(0);
		TestSupport.waitUntil(() -> page().mErrMsgView.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.msg_no_available_networks), text(page().mErrMsg));
		shadowOf(cm).setActiveNetworkInfo(net);
		// Once the network is back, Retry reloads the page, and the full error view goes away when
		// the bitmap is in.
		click(page().getView().findViewById(R.id.btn_retry));
		TestSupport.waitUntil(() -> page().bitmap != null);
		assertEquals(View.GONE, page().mErrMsgView.getVisibility());

		// the grid's thumbnail is in memory: it shows at once, and the failure is a line over it
		Photo p = a.photos.get(2);
		// The thumbnail request is run into a throwaway ImageView, then polled with d() until its
		// bitmap sits in memory, as it would after the grid had shown it.
		MyFlickrApp.getInstance().a(FlickrUrls.imageUrl(p)).a(new android.widget.ImageView(app));
		TestSupport.waitUntil(() -> MyFlickrApp.getInstance().a(FlickrUrls.imageUrl(p)).d() != null);
		shadowOf(cm).setActiveNetworkInfo(null);
		openStream(2);
		TestSupport.waitUntil(() -> page().mThumbErrMsgView.getVisibility() == View.VISIBLE);
		// With a thumbnail on screen, the failure is a line that ends with the tap-to-reload text;
		// the line itself, not a button, takes the tap that reloads.
		assertTrue(text(page().mThumbErrMsg).endsWith(app.getString(R.string.msg_tap_to_reload)));
		shadowOf(cm).setActiveNetworkInfo(net);
		click(page().mThumbErrMsgView);
		TestSupport.waitUntil(() -> page().bitmap != null);
	}

	@Test
	public void tapsToggleTheControlsWhichHideByThemselves() throws Exception {
		openStream(1);
		assertEquals(View.VISIBLE, a.mImageTopMiscPanel.getVisibility());
		tapImage();
		// The first tap hides the controls: the top panel becomes INVISIBLE and the bottom buttons
		// GONE. The second tap shows them again.
		assertEquals(View.INVISIBLE, a.mImageTopMiscPanel.getVisibility());
		assertEquals(View.GONE, a.mImageBottomButtonPanel.getVisibility());
		tapImage();
		assertEquals(View.VISIBLE, a.mImageBottomButtonPanel.getVisibility());
		// Six seconds of fake time passes the viewer's own delay before it hides the controls;
		// idle() would not move the clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(View.INVISIBLE, a.mImageTopMiscPanel.getVisibility());

		// "never hide": hide requests are ignored
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefs_view_hide_title_toolbar", "3").commit();
		tapImage();
		tapImage();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(View.VISIBLE, a.mImageTopMiscPanel.getVisibility());
		assertEquals(View.VISIBLE, a.mImageBottomButtonPanel.getVisibility());
	}

	@Test
	public void aVideoPageHandsTheVideoToAPlayer() throws Exception {
		openStream(0); // "Waves", the newest upload
		assertEquals("video", a.photos.get(0).media);
		assertEquals(View.VISIBLE, page().mVideo.getVisibility());
		tapImage();
		Intent play = started();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertEquals(FlickrUrls.videoUrl(a.photos.get(0)), play.getDataString());

		// With ready false, the tap only shows a toast. assertNull holds because started() already
		// took the player intent.
		page().photo.ready = false;
		tapImage();
		assertEquals(app.getString(R.string.msg_video_not_ready), ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void pagingLoadsTheNextPageAndBackReturnsPhotoAndPage() throws Exception {
		openStream(0);
		// Three items, page 1 at three per page.
		assertEquals(3, a.pagerAdapter.getCount());
		// the next page fails to load first (the stored sign-in went stale); the retry asks for it
		// again
		FlickrAccount stale = PrefsManager.getInstance(app).getLoggedInUser();
		stale.auth_token = "stale";
		// The account with the changed token is saved, and the page-2 request is made with it, so
		// that request fails and mErrView shows instead of new items.
		PrefsManager.getInstance(app).setLoggedInUser(stale);
		a.mViewPager.setCurrentItem(1);
		TestSupport.waitUntil(() -> a.mErrView.getVisibility() == View.VISIBLE);
		// A fresh sign-in restores a good token before Retry asks for page 2 again.
		TestSupport.signIn(app);
		click(a.mErrView.findViewById(R.id.btn_retry));
		// Six items means page 2 was appended, and page moves to 2; item 3 is the fourth photo of
		// the stream, in store order.
		TestSupport.waitUntil(() -> a.pagerAdapter.getCount() == 6);
		assertEquals(2, a.page);
		assertEquals(store.photosOf(Store.ME).get(3).id, a.photos.get(3).id);
		// Going to item 5, the last one loaded, brings in page 3 and makes nine items.
		a.mViewPager.setCurrentItem(5);
		TestSupport.waitUntil(() -> a.pagerAdapter.getCount() == 9);
		String id = a.photos.get(5).id;
		assertEquals(store.photosOf(Store.ME).get(5).id, id);

		// Back finishes with a result that holds the id of the photo at index 5 and page 3. Page 3
		// is the last page loaded, not the page that photo is on, which is 2 (indices 3 to 5).
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(id, r.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID"));
		assertEquals(3, r.getIntExtra("tw.mivetra.flickrbot.EXTRA_PAGE", 0));
	}

	@Test
	public void everyViewerPagesItsOwnList() throws Exception {
		// At two per page, item 1 is the last one loaded, so moving to it makes each viewer
		// subclass fetch page 2 of its own list.
		PrefsManager.getInstance(app).setPhotosPerPage(2);
		// The collection extra is JSON that holds only the id (nsid for a group), enough for the
		// subclass to ask for its next page.
		open(GalleryPhotoImageViewActivity.class, list(502000, Store.GALLERY), 0, 502000, Store.ME,
				"EXTRA_GALLERY", "{\"id\":\"" + Store.GALLERY + "\"}");
		a.mViewPager.setCurrentItem(1);
		TestSupport.waitUntil(() -> a.pagerAdapter.getCount() == 3);

		// The group list is read with no user, so both the first list argument and the uid are
		// null.
		open(GroupPhotoImageViewActivity.class, list(7000000, null, Store.GROUP_HARBOUR), 0, 7000000, null,
				"EXTRA_GROUP", "{\"nsid\":\"" + Store.GROUP_HARBOUR + "\"}");
		a.mViewPager.setCurrentItem(1);
		TestSupport.waitUntil(() -> a.pagerAdapter.getCount() == 3);

		open(PhotosetPhotoImageViewActivity.class, list(501000, Store.SET_HOME), 0, 501000, Store.ME,
				"EXTRA_SET", "{\"id\":\"" + Store.SET_HOME + "\"}");
		a.mViewPager.setCurrentItem(1);
		// The set reaches four items, and its fourth photo matches the stored set's order, so the
		// page-2 request followed the set and not the stream.
		TestSupport.waitUntil(() -> a.pagerAdapter.getCount() == 4);
		assertEquals(store.photoset(Store.SET_HOME).photos.get(3), a.photos.get(3).id);

		// a grid whose loaded photos end in the window asks for the next page first
		PhotoList found = list(1003, null, "night", "0");
		Intent it = new Intent(app, SearchPhotoImageViewActivity.class);
		it.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTOS", JsonUtils.toJson(found.photos));
		it.putExtra("tw.mivetra.flickrbot.EXTRA_PAGE", 1);
		it.putExtra("tw.mivetra.flickrbot.EXTRA_PAGES", found.pages);
		it.putExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", 1003);
		it.putExtra("tw.mivetra.flickrbot.EXTRA_INIT_LOAD_NEXT_PAGE", true);
		it.putExtra("tw.mivetra.flickrbot.EXTRA_SEARCH_STR", "night");
		it.putExtra("tw.mivetra.flickrbot.EXTRA_SEARCH_CATEGORY", 0);
		it.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_INDEX", 1);
		a = Robolectric.buildActivity(SearchPhotoImageViewActivity.class, it).setup().get();
		// the pager is shown once the next page is in
		TestSupport.waitUntil(() -> a.pagerAdapter.getCount() == 4);
		// The item count alone doesn't mean the pager is shown; a short idle lets the viewer
		// switch the pager to visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.VISIBLE, a.mViewPager.getVisibility());
		// The tapped index, 1, is kept while the new items are appended.
		assertEquals(1, a.mViewPager.getCurrentItem());
		assertEquals(View.GONE, a.mErrView.getVisibility());
	}

	@Test
	public void buddyMenuOpensTheOwnersPagesAndFollows() throws Exception {
		// P_DESERT belongs to OTHER, who at the start is no contact of the signed-in user.
		openOne(Store.OTHER, Store.P_DESERT);
		// The sets item opens the owner's page with their uid and username and with menu index 1.
		popup(a.mBuddyicon, R.id.menu_photosets);
		Intent i = started();
		assertEquals(Store.OTHER, i.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_UID"));
		assertEquals("carol_sky", i.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_USERNAME"));
		assertEquals(1, i.getIntExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", -1));

		// follow is a supporters' feature: without the donation app a notice shows instead
		popup(a.mBuddyicon, R.id.menu_follow);
		assertEquals(app.getString(R.string.label_donate_feature), shadowOf(dialog()).getMessage());

		// The same signature is given to the app and to a package installed under the donation
		// name, and that is what makes the follow item go on to its dialog rather than the notice.
		Signature sig = new Signature("0102");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {sig};
		PackageInfo donation = new PackageInfo();
		donation.packageName = "tw.mivetra.flickrbot.donation.one";
		donation.signatures = new Signature[] {sig};
		shadowOf(app.getPackageManager()).installPackage(donation);
		popup(a.mBuddyicon, R.id.menu_follow);
		AlertDialog d = dialog();
		// Item 0 is chosen and confirmed. The store then lists OTHER as a friend, and
		// ownerContactLevels maps OTHER to 2.
		shadowOf(d).clickOnItem(0); // friend
		ok(d);
		TestSupport.waitUntil(() -> a.ownerContactLevels.get(Store.OTHER) != null);
		assertTrue(store.user(Store.ME).contacts.get(Store.OTHER).friend);
		assertEquals(Integer.valueOf(2), a.ownerContactLevels.get(Store.OTHER));

		// now a contact: the menu offers unfollow
		popup(a.mBuddyicon, R.id.menu_unfollow);
		d = dialog();
		assertEquals("Stop following carol_sky?", shadowOf(d).getMessage());
		ok(d);
		// Unfollowing sets the level to 0, removes the contact from the store, and clears
		// contact_iscontact on the photo on screen.
		TestSupport.waitUntil(() -> Integer.valueOf(0).equals(a.ownerContactLevels.get(Store.OTHER)));
		assertFalse(store.user(Store.ME).contacts.containsKey(Store.OTHER));
		assertFalse(a.getCurrentPhoto().contact_iscontact);
	}

	@Test
	public void favesCommentsAndDownload() throws Exception {
		openOne(Store.FRIEND, Store.P_MARKET);
		// P_MARKET is a friend's photo, so the heart faves it and the count shows 1; a second
		// click unfaves it and the count hides.
		click(a.mImageButtonFav);
		TestSupport.waitUntil(() -> "1".equals(text(a.mImageButtonFavCnt)));
		assertTrue(store.user(Store.ME).faves.containsKey(Store.P_MARKET));
		// Lets work posted within 100 ms run before the second click, so that click isn't lost
		// while the first is still settling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		click(a.mImageButtonFav);
		TestSupport.waitUntil(() -> a.mImageButtonFavCnt.getVisibility() == View.GONE);
		assertFalse(store.user(Store.ME).faves.containsKey(Store.P_MARKET));

		click(a.findViewById(R.id.image_button_comment));
		// The comments screen is started for a result; receiveResult feeds its answer back, and
		// the count that comes back becomes the badge.
		Intent c = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CommentsListActivity.class.getName(), c.getComponent().getClassName());
		assertEquals(Store.P_MARKET, JsonUtils.photoFromJson(c.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO")).id);
		// back from the comments screen with its count: the badge shows it
		shadowOf(a).receiveResult(c, Activity.RESULT_OK,
				new Intent().putExtra("tw.mivetra.flickrbot.EXTRA_COMMENTS_CNT", 2));
		assertEquals("2", text(a.mImageButtonCommentsCnt));
		assertEquals(View.VISIBLE, a.mImageButtonCommentsCnt.getVisibility());

		click(a.mImageButtonDL);
		// Download shows a toast with the photo's title, then queues one transfer whose folder is
		// the photo id.
		assertEquals(app.getString(R.string.msg_downloading) + " Night market", ShadowToast.getTextOfLatestToast());
		TestSupport.waitUntil(() -> Transfers.queue(true).size() == 1);
		UploadItem item = Transfers.queue(true).get(0);
		assertEquals(Store.P_MARKET, item.folder);

		// own photo: the button lists who faved it, as does a long press
		openOne(Store.ME, Store.P_HARBOUR);
		// For the signed-in user's own photo, the heart and a long press on its count both open
		// the list of who faved it, for that photo id.
		click(a.mImageButtonFav);
		assertEquals(Store.P_HARBOUR, started().getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID"));
		a.mImageButtonFavCnt.performLongClick();
		assertEquals(Store.P_HARBOUR, started().getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID"));
	}

	@Test
	public void moreMenuEditsAndAddsToSetsAndGalleries() throws Exception {
		openOne(Store.ME, Store.P_TRAIL);
		View more = a.findViewById(R.id.image_button_more);
		popup(more, R.id.image_button_edit);
		assertEquals(Store.P_TRAIL, started().getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID"));
		Intent edited = new Intent().putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_TITLE", "Trail");
		// onActivityResult is called directly with code 1359 and a new title, and the title bar
		// shows it with no reload.
		a.onActivityResult(1359, Activity.RESULT_OK, edited);
		assertEquals("Trail", text(a.mTitle));

		popup(more, R.id.image_button_add_to_set);
		// Item 0 asks for a new set; the title dialog then creates "Hikes" holding this photo.
		shadowOf(dialog()).clickOnItem(0); // new set
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.title)).setText("Hikes");
		ok(d);
		// Three sets means the new one joined the user's sets, and the store lists it first.
		TestSupport.waitUntil(() -> store.setsOf(Store.ME).size() == 3);
		assertEquals("Hikes", store.setsOf(Store.ME).get(0).title);
		assertEquals(Store.P_TRAIL, store.setsOf(Store.ME).get(0).photos.get(0));

		popup(more, R.id.image_button_add_to_set);
		// Item 1 opens the set chooser for a result. The answer is fed back as code 4562 with the
		// chosen set as JSON, and the photo is then added to that set.
		shadowOf(dialog()).clickOnItem(1); // an existing one, picked in the set chooser
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Store.P_TRAIL, pick.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID"));
		Photoset seaside = new Photoset();
		seaside.id = Store.SET_SEASIDE;
		a.onActivityResult(4562, Activity.RESULT_OK, new Intent().putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", Store.P_TRAIL)
				.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", JsonUtils.toJson(seaside)));
		TestSupport.waitUntil(() -> store.photoset(Store.SET_SEASIDE).photos.contains(Store.P_TRAIL));

		// galleries take public photos of others
		openOne(Store.FAMILY, Store.P_FISHING);
		more = a.findViewById(R.id.image_button_more);
		popup(more, R.id.image_button_add_to_gallery);
		shadowOf(dialog()).clickOnItem(0);
		d = dialog();
		((EditText) d.findViewById(R.id.title)).setText("Lakes");
		ok(d);
		// Creating a gallery ends with a toast that names it in brackets, so the test polls for
		// that toast.
		TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("[ Lakes ]"));
		assertEquals(2, store.galleries.size());
		popup(more, R.id.image_button_add_to_gallery);
		shadowOf(dialog()).clickOnItem(1);
		assertNotNull(shadowOf(a).getNextStartedActivityForResult());
		Gallery g = new Gallery();
		g.id = Store.GALLERY;
		g.title = "Other people's light";
		a.onActivityResult(7822, Activity.RESULT_OK, new Intent().putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", Store.P_FISHING)
				.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", JsonUtils.toJson(g)));
		// A null progressDialog marks the end of the add; the toast then names the chosen gallery.
		TestSupport.waitUntil(() -> a.progressDialog == null);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("[ Other people's light ]"));
		assertTrue(store.gallery(Store.GALLERY).photos.stream().anyMatch(x -> x.photoId.equals(Store.P_FISHING)));
	}

	@Test
	public void infoPanelShowsEverythingAndLeadsOn() throws Exception {
		List<String> tags = store.photo(Store.P_HARBOUR).tags;
		// The store's tag list is changed before opening, so the viewer reads all twelve tags.
		for (int i = 0; i < 8; i++) tags.add("extra" + i); // 12 tags
		openOne(Store.ME, Store.P_HARBOUR);
		popup(a.findViewById(R.id.image_button_more), R.id.image_button_info);
		assertEquals(View.VISIBLE, a.mImageInfoPanel.getVisibility());
		TestSupport.waitUntil(() -> a.mImageInfoLoadPoolsProgress.getVisibility() == View.GONE
				&& a.mImageInfoLoadPeopleProgress.getVisibility() == View.GONE && a.mTags.getChildCount() > 0);
		assertEquals("Fishing boats leaving the harbour before sunrise.", text(a.mImageDesc));
		assertEquals("All rights reserved", text(a.mImageLicense));
		assertEquals(View.VISIBLE, a.mImageTakenLabel.getVisibility());
		// Only nine tags show at first, with a view-more line under them; a tap on that line shows
		// all twelve.
		assertEquals(9, a.mTags.getChildCount());
		assertEquals(app.getString(R.string.label_view_more), text(a.mTagsInfoMsg));
		click(a.mTagsInfoMsg);
		assertEquals(12, a.mTags.getChildCount());
		assertEquals(1, a.mImageSets.getChildCount());
		assertEquals(1, a.mImagePools.getChildCount());
		assertEquals(app.getString(R.string.label_photo_no_people), text(a.mImageInfoPeopleMsg));

		// Each row leads on: a tag opens a tag search of the owner's photos, a set opens that set,
		// and a pool opens that group.
		click(a.mTags.getChildAt(0));
		Intent t = started();
		assertEquals("harbour", t.getStringExtra("tw.mivetra.flickrbot.EXTRA_SEARCH_TAG"));
		assertEquals(Store.ME, t.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_UID"));
		click(a.mImageSets.getChildAt(0));
		assertEquals(Store.SET_SEASIDE, JsonUtils.photosetFromJson(started().getStringExtra("tw.mivetra.flickrbot.EXTRA_SET")).id);
		click(a.mImagePools.getChildAt(0));
		Group group = JsonUtils.groupFromJson(started().getStringExtra("tw.mivetra.flickrbot.EXTRA_GROUP"));
		assertEquals(Store.GROUP_HARBOUR, group.nsid);

		// add tags (owner only) refreshes the tags row
		click(a.mTagsAdd);
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.tags)).setText("pier");
		ok(d);
		TestSupport.waitUntil(() -> store.photo(Store.P_HARBOUR).tags.contains("pier")
				&& a.mImageInfoLoadTagsProgress.getVisibility() == View.GONE);
		// After "pier" is added, the row is rebuilt from the new tags and is capped at nine again,
		// although there are now thirteen.
		assertEquals(9, a.mTags.getChildCount());

		// Back closes the panel first
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, a.mImageInfoPanel.getVisibility());
		assertFalse(a.isFinishing());
	}

	@Test
	public void exifPanelLinksTheGpsPosition() throws Exception {
		openOne(Store.ME, Store.P_HARBOUR);
		popup(a.findViewById(R.id.image_button_more), R.id.image_button_exif);
		TestSupport.waitUntil(() -> a.mLoadExifProgress.getVisibility() == View.GONE);
		// The exif text carries exactly one link span, for the GPS position, and clicking it
		// starts a view of a Google Maps place address.
		assertTrue(text(a.mImageExif).contains("NIKON D5300"));
		Spanned s = (Spanned) a.mImageExif.getText();
		UrlClickSpan[] links = s.getSpans(0, s.length(), UrlClickSpan.class);
		assertEquals(1, links.length);
		links[0].onClick(a.mImageExif);
		assertTrue(started().getDataString().startsWith("https://www.google.com/maps/place/25"));

		// another photo's people row: tapping a person opens their page
		openOne(Store.ME, Store.P_DINNER);
		popup(a.findViewById(R.id.image_button_more), R.id.image_button_info);
		// P_DINNER has two people tagged, and a tap on the first opens FAMILY's page.
		TestSupport.waitUntil(() -> a.mImagePeople.getChildCount() == 2);
		click(a.mImagePeople.getChildAt(0));
		assertEquals(Store.FAMILY, started().getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_UID"));
	}
	@Test
	public void signedOutViewersGetNoActionsAndBigCountsAreCapped() throws Exception {
		PrefsManager.getInstance(app).clearLoggedInUser();
		PhotoList l = list(1003, Store.OTHER, "Desert", "0");
		Photo p = l.photos.get(0);
		// Large counts are capped by width: 12000 faves show "9999+", 1000 comments show "999+"
		// and 100000 views show "99999+".
		p.count_faves = 12000;
		p.count_comments = 1000;
		p.count_views = 100000;
		open(NetworkImageViewActivity.class, l, 0, 1003, Store.OTHER);
		assertEquals("9999+", text(a.mImageButtonFavCnt));
		assertEquals("999+", text(a.mImageButtonCommentsCnt));
		assertEquals("99999+", text(a.mImageButtonViewCnt));

		click(a.mImageButtonFav);
		// Signed out, the heart does nothing, so no progress dialog appears.
		assertNull(a.progressDialog);
		click(a.mBuddyicon);
		PopupMenu pm = ShadowPopupMenu.getLatestPopupMenu();
		// The buddy menu and the more menu still open, but follow, unfollow, add to set, add to
		// gallery and edit are hidden.
		assertFalse(pm.getMenu().findItem(R.id.menu_follow).isVisible());
		assertFalse(pm.getMenu().findItem(R.id.menu_unfollow).isVisible());
		click(a.findViewById(R.id.image_button_more));
		pm = ShadowPopupMenu.getLatestPopupMenu();
		assertFalse(pm.getMenu().findItem(R.id.image_button_add_to_set).isVisible());
		assertFalse(pm.getMenu().findItem(R.id.image_button_add_to_gallery).isVisible());
		assertFalse(pm.getMenu().findItem(R.id.image_button_edit).isVisible());
	}
}
