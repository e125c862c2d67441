/*
 * Tests the Following page reached through drawer level 505, using ScreenTest's helpers for the
 * drawer, rows, taps, dialogs and the shared store. Rows render as "username | real name". Each
 * load is finished once contactsTask is null and paging is set, so every filter change is followed
 * by the same wait before the rows are read.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.Store;

/** Following (drawer 505): filters, recent uploaders first, open a user, unfollow. */
public class FollowingTest extends ScreenTest {

	/**
	 * Waits for the first contacts load to complete before the test reads rows.
	 */
	private FollowingFrag open() throws Exception {
		FollowingFrag f = drawer(505);
		waitUntil(() -> f.contactsTask == null && f.paging != null);
		return f;
	}

	/**
	 * Clicks the row's overflow button and returns the popup menu Robolectric recorded last.
	 */
	private static PopupMenu more(FollowingFrag f, int position) {
		row(f.mListView, position).findViewById(R.id.row_menu_more).performClick();
		return ShadowPopupMenu.getLatestPopupMenu();
	}

	@Test
	public void contactsWithRecentUploadersFirstAndFilters() throws Exception {
		// only bob uploaded within the last day
		store.photo(Store.P_MARKET).posted -= 3 * 86400;
		FollowingFrag f = open();
		assertEquals(Arrays.asList("bob_home | Bob Vetra", "alice_lens | Alice Lin"), rows(f.mListView));

		// Each filter change starts a new load, so the same wait is repeated before reading rows.
		f.getActivity().getActionBar().setSelectedNavigationItem(1); // friends
		waitUntil(() -> f.contactsTask == null && f.paging != null);
		assertEquals(Arrays.asList("alice_lens | Alice Lin"), rows(f.mListView));
		f.getActivity().getActionBar().setSelectedNavigationItem(2); // family
		waitUntil(() -> f.contactsTask == null && f.paging != null);
		assertEquals(Arrays.asList("bob_home | Bob Vetra"), rows(f.mListView));
	}

	@Test
	public void aRowOpensTheUserAndItsMenuOpensOneOfTheUsersPages() throws Exception {
		FollowingFrag f = open();
		// both uploaded today: the latest uploader first
		assertEquals(Arrays.asList("bob_home | Bob Vetra", "alice_lens | Alice Lin"), rows(f.mListView));
		// Row 1 is Store.FRIEND (alice_lens); opening the user from a row starts at menu index 0.
		tap(f.mListView, 1);
		Intent it = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals(FlickrUserActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(Store.FRIEND, it.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_UID"));
		assertEquals("alice_lens", it.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_USERNAME"));
		assertEquals(0, it.getIntExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", -1));

		// Row 0 is bob, who is Store.FAMILY; the galleries item opens the same activity at menu
		// index 2.
		Menu m = more(f, 0).getMenu();
		assertTrue(m.findItem(R.id.menu_unfollow).isVisible());
		m.performIdentifierAction(R.id.menu_galleries, 0);
		it = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals(Store.FAMILY, it.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_UID"));
		assertEquals(2, it.getIntExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", -1));

		// the load-more footer holds no contact
		f.showLoadingFooter();
		// With two contacts, position 2 is the footer, and tapping it starts no activity.
		tap(f.mListView, 2);
		assertEquals(null, shadowOf(f.getActivity()).getNextStartedActivity());
	}

	@Test
	public void unfollowAsksThenRemovesTheContact() throws Exception {
		FollowingFrag f = open();
		// Row 1 is alice_lens, whose name appears in the confirmation message.
		more(f, 1).getMenu().performIdentifierAction(R.id.menu_unfollow, 0);
		idle();
		assertEquals("Stop following alice_lens?", shadowOf(dialog()).getMessage().toString());
		confirm();
		// The removal is asynchronous, so the wait is on the adapter count dropping to one.
		waitUntil(() -> f.contactsAdapter.getCount() == 1);
		assertFalse(store.user(Store.ME).contacts.containsKey(Store.FRIEND));
		assertEquals(string(R.string.msg_unfollow_user_done), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("bob_home | Bob Vetra"), rows(f.mListView));
	}
}
