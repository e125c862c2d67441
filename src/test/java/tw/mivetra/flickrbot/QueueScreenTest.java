/*
 * Robolectric tests of the download and upload queue screens, which MainActivity opens for menu
 * indexes 9001001 and 9001002. rows() writes queue rows straight into FlickrDatabaseHelper, and
 * open() launches the screen and waits for its load task. The tests then build row views from the
 * fragment's adapter, drive row popup menus and activity menu items, and read stored states back
 * through Transfers.queue. The state numbers are used as the assertions show: 1 queued, 2 paused,
 * 3 running, 4 completed, and -1 failed, with the memo shown as the row text.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.mivetra.flickrbot.ScreenTest.idle;
import static tw.mivetra.flickrbot.Transfers.app;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.DownloadService;
import tw.mivetra.flickrbot.services.UploadItem;

/** The download and upload queue screens: rows and live progress, row menus, bulk actions, paging, opening a file. */
@RunWith(RobolectricTestRunner.class)
public class QueueScreenTest {

	/**
	 * db is set in setUp, while host and frag stay null until open() runs.
	 */
	FlickrDatabaseHelper db;
	Activity host;
	QueueFrag frag;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		// Fetched only after the reset, so it is the fresh helper and not one left over from an
		// earlier test.
		db = FlickrDatabaseHelper.getInstance(app());
	}

	/** Queues n download rows (or upload rows) and gives the first ones the states asked for. */
	List<UploadItem> rows(boolean download, int n, int... states) {
		List<UploadItem> items = new ArrayList<UploadItem>();
		for (int i = 0; i < n; i++) {
			UploadItem u = new UploadItem();
			u.folder = "51000000" + i;
			// Only fileName and filePath differ between download and upload rows. An upload row
			// has no fileName, so its title comes from the file path ("p0.jpg" in the upload
			// test).
			u.fileName = download ? "Photo " + i : null;
			u.title = "owner";
			u.dateAdded = "photo";
			u.filePath = download ? "https://farm1.staticflickr.com/1/" + i + "_s.jpg" : "/sdcard/DCIM/p" + i + ".jpg";
			items.add(u);
		}
		// The state loop below reads each item's id after this insert, so the insert must assign
		// the ids.
		db.insertQueueItems(items, download);
		// Only the first states.length rows get a state; the others keep what the insert gave
		// them. A -1 row gets the memo "Broken" and a 4 row gets the completed file path, which
		// the row text and the open-file check read back.
		for (int i = 0; i < states.length; i++) {
			db.setDownloadStatusWithMemo(items.get(i).id, states[i], states[i] == -1 ? "Broken" : states[i] == 4
					? "/sdcard/Pictures/p.jpg" : null, download);
		}
		return items;
	}

	/** Opens a queue screen as the notifications and the drawer do: MainActivity with its menu index. */
	void open(int menuIndex) throws Exception {
		// Launching MainActivity with the menu index follows the notification and drawer path, and
		// setup() runs it through to resume.
		host = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)
				.putExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", menuIndex)).setup().get();
		idle();
		frag = (QueueFrag) host.getFragmentManager().findFragmentById(R.id.content_frame);
		// Waits until the fragment clears loadTask, so the adapter holds its rows before any
		// assertion.
		TestSupport.waitUntil(() -> frag.loadTask == null);
	}

	ListView list() {
		return frag.mListView;
	}

	String text(int row, int id) {
		return ((TextView) row(row).findViewById(id)).getText().toString();
	}

	View row(int row) {
		// A new row view is built from the adapter on each call, so its text shows the current
		// state. In the paging test, building row 99 is what asks for more rows.
		return frag.adapter.getView(row, null, list());
	}

	/**
	 * Reads the state from storage and returns 0 when the id is no longer queued, which is how a
	 * removal is checked.
	 */
	int state(int id, boolean download) {
		for (UploadItem u : Transfers.queue(download)) {
			if (u.id == id) {
				return u.state;
			}
		}
		return 0;
	}

	/** Opens a row's menu and returns the titles shown. */
	PopupMenu rowMenu(int row, List<CharSequence> shown) {
		// Clicking the row's more button shows a PopupMenu that Robolectric keeps as the latest
		// one, so its visible items can be read.
		row(row).findViewById(R.id.row_menu_more).performClick();
		PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
		Menu m = p.getMenu();
		for (int i = 0; i < m.size(); i++) {
			if (m.getItem(i).isVisible()) {
				shown.add(m.getItem(i).getTitle());
			}
		}
		return p;
	}

	void rowAction(int row, int item) throws Exception {
		PopupMenu p = rowMenu(row, new ArrayList<CharSequence>());
		// Calls the click listener directly, then sleeps briefly and idles so the background write
		// and the redrawn row are both done.
		shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
		Thread.sleep(200);
		idle();
	}

	@Test
	public void theDownloadQueueShowsEachRowsStateAndLiveProgress() throws Exception {
		// Five rows: queued, paused, failed, completed, and one left at its inserted state for the
		// progress broadcast.
		List<UploadItem> items = rows(true, 5, 1, 2, -1, 4);
		open(9001001);
		assertEquals(app().getString(R.string.menu_main_drawer_download_queue), host.getTitle().toString());
		// Opening the download queue also starts DownloadService, which this check takes from the
		// started list.
		assertEquals(DownloadService.class.getName(), Transfers.nextStart(DownloadService.class).getComponent().getClassName());
		assertEquals(5, list().getAdapter().getCount());
		assertEquals("Photo 0", text(0, R.id.title));
		assertEquals(app().getString(R.string.label_queued), text(0, R.id.content));
		assertEquals(app().getString(R.string.label_paused), text(1, R.id.content));
		assertEquals("Broken", text(2, R.id.content));
		assertEquals(app().getString(R.string.label_completed), text(3, R.id.content));

		// Status 3 with 512 of 1024 bytes shows as "50 %" on row 4, with its progress bar visible.
		Intent progress = new Intent("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_BROADCAST")
				.putExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_TYPE", true)
				.putExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_ID", items.get(4).id)
				.putExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_PROGRESS", 512)
				.putExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_TOTAL_SIZE", 1024)
				.putExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_STATUS", 3);
		LocalBroadcastManager.getInstance(app()).sendBroadcast(progress);
		idle();
		assertEquals("50 %", text(4, R.id.content));
		assertEquals(View.VISIBLE, row(4).findViewById(R.id.progress).getVisibility());
		// Status 4 on the same row takes it out of the list, so five rows become four.
		LocalBroadcastManager.getInstance(app()).sendBroadcast(progress.putExtra("tw.mivetra.flickrbot.DOWNLOAD_UPLOAD_STATUS", 4));
		idle();
		assertEquals(4, list().getAdapter().getCount());

		// a kept, downloaded row opens its file when the view setting is on
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("prefs_dl_view", true).commit();
		list().performItemClick(row(3), 3, 3);
		Intent view = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals("/sdcard/Pictures/p.jpg", view.getData().getPath());
	}

	@Test
	public void rowMenusOfferWhatTheStateAllowsAndChangeTheQueue() throws Exception {
		List<UploadItem> items = rows(true, 4, 1, 2, -1, 4);
		open(9001001);
		String retry = app().getString(R.string.transfer_menu_retry), remove = app().getString(R.string.transfer_menu_remove);
		List<CharSequence> shown = new ArrayList<CharSequence>();
		// The failed row offers only retry and remove, in that order.
		rowMenu(2, shown);
		assertEquals(List.of(retry, remove), shown);

		// Pause turns 1 into 2, resume turns 2 into 1, retry turns -1 into 1, and download on the
		// completed row turns 4 into 1. Remove deletes the row, so state() falls back to 0 and the
		// list drops to 3.
		rowAction(0, R.id.menu_pause);
		assertEquals(2, state(items.get(0).id, true));
		assertEquals(app().getString(R.string.label_paused), text(0, R.id.content));
		rowAction(1, R.id.menu_resume);
		assertEquals(1, state(items.get(1).id, true));
		rowAction(2, R.id.menu_retry);
		assertEquals(1, state(items.get(2).id, true));
		rowAction(3, R.id.menu_download);
		assertEquals(1, state(items.get(3).id, true));
		rowAction(0, R.id.menu_remove);
		assertEquals(3, list().getAdapter().getCount());
		assertEquals(0, state(items.get(0).id, true));
	}

	@Test
	public void bulkActionsOfTheUploadQueueNeedASignIn() throws Exception {
		List<UploadItem> items = rows(false, 5, 1, 2, -1, 4);
		TestSupport.signIn(app());
		open(9001002);
		assertEquals(app().getString(R.string.menu_main_drawer_upload_queue), host.getTitle().toString());
		assertEquals("p0.jpg", text(0, R.id.title));
		// Signing out after opening makes pause all show only the login toast and leave row 0 at
		// 1. After signing in again, the bulk actions update the rows in the background, hence the
		// polling.
		PrefsManager.getInstance(app()).clearLoggedInUser();
		shadowOf(host).clickMenuItem(R.id.menu_pause_all);
		assertEquals(app().getString(R.string.msg_login_first), ShadowToast.getTextOfLatestToast());
		assertEquals(1, state(items.get(0).id, false));

		TestSupport.signIn(app());
		shadowOf(host).clickMenuItem(R.id.menu_pause_all);
		TestSupport.waitUntil(() -> state(items.get(0).id, false) == 2 && state(items.get(4).id, false) == 2);
		shadowOf(host).clickMenuItem(R.id.menu_resume_all);
		TestSupport.waitUntil(() -> state(items.get(1).id, false) == 1);
		shadowOf(host).clickMenuItem(R.id.menu_retry_all);
		TestSupport.waitUntil(() -> state(items.get(2).id, false) == 1);

		// clear: completed rows, then everything that is not running
		db.setStatus(items.get(0).id, -1, false);
		db.setStatus(items.get(1).id, 3, false);
		shadowOf(host).clickMenuItem(R.id.menu_refresh);
		TestSupport.waitUntil(() -> frag.loadTask == null);
		shadowOf(host).clickMenuItem(R.id.menu_clear);
		idle();
		// Clear item 0 removes only the completed row (5 to 4). Item 3 then leaves only the
		// running row, whose state is 3.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSupport.waitUntil(() -> Transfers.queue(false).size() == 4);
		assertEquals(4, list().getAdapter().getCount());
		shadowOf(host).clickMenuItem(R.id.menu_clear);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		TestSupport.waitUntil(() -> Transfers.queue(false).size() == 1);
		assertEquals(3, Transfers.queue(false).get(0).state);
		assertEquals(1, list().getAdapter().getCount());
	}

	@Test
	public void longQueuesLoadAHundredRowsAtATime() throws Exception {
		// 130 download rows, none of them given a state.
		rows(true, 130);
		open(9001001);
		// Only the first 100 rows load at first; building row 99 loads the remaining 30, with no
		// message shown and an empty info text.
		assertEquals(100, frag.adapter.getCount());
		row(99);
		TestSupport.waitUntil(() -> frag.adapter.getCount() == 130);
		assertFalse(frag.isMessageShown());
		assertTrue(frag.mInfoMsg.getText().length() == 0);
	}
}
