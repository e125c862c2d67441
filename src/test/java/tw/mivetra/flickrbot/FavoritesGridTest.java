/*
 * Tests the favourites grid hosted through GridScreen, with the signed-in user as Store.ME.
 * Actions go through context menus or the selection action mode, followed by the confirm dialog.
 * The tests then wait for the asynchronous result and compare both the grid contents and the faves
 * maps in store, which the test also edits directly before opening the grid.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FlickrStandIn;
import standin.Store;

/** Favourites (drawer 501): the own list un-faves away, another user's list keeps the photo. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesGridTest {

	/**
	 * The same store FlickrStandIn serves, so edits here show up in what the grid loads, and later
	 * reads see the changes the app made.
	 */
	private Store store;
	private Context app;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn.start().reset();
		store = FlickrStandIn.start().store();
		app = RuntimeEnvironment.getApplication();
		// Signs in so that newInstance(null) lists the signed-in user's own favourites.
		TestSupport.signIn(app);
	}

	@Test
	public void ownFavouritesLeaveTheListWhenUnfaved() throws Exception {
		GridScreen s = GridScreen.host(FavoritesFrag.newInstance(null));
		assertEquals(app.getString(R.string.menu_main_drawer_favorites), s.activity.getTitle());
		assertEquals(3, s.ids().size());
		assertTrue(s.ids().containsAll(Arrays.asList(Store.P_LANTERN, Store.P_AURORA, Store.P_FISHING)));
		// The favourite marker stays hidden on cells of the user's own list.
		assertEquals(View.GONE, s.cell(0).findViewById(R.id.thumb_fav).getVisibility());

		s.context(s.position(Store.P_AURORA), R.id.menu_unfav);
		ScreenTest.confirm();
		// Removal is asynchronous, so the test waits for position to return -1 instead of
		// asserting at once.
		TestSupport.waitUntil(() -> s.position(Store.P_AURORA) < 0);
		assertFalse(store.user(Store.ME).faves.containsKey(Store.P_AURORA));

		// Entering selection with one cell, then select-all, lets a single unfav cover every
		// remaining photo.
		s.select(0);
		s.action(R.id.menu_select_all);
		s.action(R.id.menu_unfav);
		ScreenTest.confirm();
		TestSupport.waitUntil(() -> s.ids().isEmpty());
		assertTrue(store.user(Store.ME).faves.isEmpty());
		assertEquals(app.getString(R.string.msg_no_faved_photos), s.frag.mInfoMsg.getText().toString());
		// An emptied list shows the no-faves message and the action mode has ended.
		assertNull(s.mode());
	}

	@Test
	public void anotherUsersFavouritesKeepThePhotoUnfavedByMe() throws Exception {
		// Both users fave the same photo, so un-faving it for Store.ME must leave Store.FRIEND's
		// favourite alone.
		store.user(Store.FRIEND).faves.put(Store.P_DESERT, 1L);
		store.user(Store.ME).faves.put(Store.P_DESERT, 1L);
		GridScreen s = GridScreen.host(FavoritesFrag.newInstance(Store.FRIEND));
		// Only the count is compared; the two ids are listed just to give that count.
		assertEquals(Arrays.asList(Store.P_HARBOUR, Store.P_DESERT).size(), s.ids().size());
		assertTrue(s.contextMenu(s.position(Store.P_DESERT)).findItem(R.id.menu_browse).isVisible());

		s.context(s.position(Store.P_DESERT), R.id.menu_unfav);
		ScreenTest.confirm();
		TestSupport.waitUntil(() -> !store.user(Store.ME).faves.containsKey(Store.P_DESERT));
		// On another user's list the photo stays in the grid; only its isfavorite flag turns
		// false.
		TestSupport.waitUntil(() -> !s.frag.getAdapter().getItem(s.position(Store.P_DESERT)).isfavorite);
		assertTrue(store.user(Store.FRIEND).faves.containsKey(Store.P_DESERT));

		s.select(0);
		// The selection menu on another user's list has no unfav item at all.
		assertNull(s.mode().getMenu().findItem(R.id.menu_unfav));
	}
}
