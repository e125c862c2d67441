/*
 * Checks the set grid PhotosetsFrag2 for the signed-in user and for another user, and the making
 * or filling of sets from selected photos, using ScreenTest's hosting, tapping, menu and dialog
 * helpers and its `store`. Each grid test opens the fragment through open or drawer and then waits
 * in loaded, so no assertion reads a half-loaded grid. Rows are compared as the strings
 * ScreenTest.rows builds, and results are checked both in the grid and in the Store's sets.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Store;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.services.PhotoCollectionsGetService;

/** The set grid (PhotosetsFrag2): own sets as the drawer shows them, and another user's. */
public class SetsGridTest extends ScreenTest {

	/**
	 * A null uid opens the signed-in user's own sets, as the drawer does; any other uid opens that
	 * user's sets.
	 */
	private PhotosetsFrag2 open(String uid) throws Exception {
		return loaded(host(PhotosetsFrag2.newInstance(uid)));
	}

	private static PhotosetsFrag2 loaded(PhotosetsFrag2 f) throws Exception {
		// The grid counts as loaded only once the loader field is cleared and pageInfo has been
		// set.
		waitUntil(() -> f.loader == null && f.pageInfo != null);
		return f;
	}

	/**
	 * The Store's own order of ME's sets, which saving an organized grid must change.
	 */
	private List<String> order() {
		List<String> ids = new ArrayList<>();
		for (Store.Photoset s : store.setsOf(Store.ME)) ids.add(s.id);
		return ids;
	}

	@Test
	public void theDrawersSetsShowTitlesCountsAndCovers() throws Exception {
		PhotosetsFrag2 f = loaded(drawer(502));
		assertNull(f.getArguments().getString("tw.mivetra.flickrbot.EXTRA_USER_UID"));
		assertEquals("Sets", f.getActivity().getTitle().toString());
		// Seaside comes before Home, matching the Store's order, and the count message reads 2
		// sets.
		assertEquals(Arrays.asList("Seaside | 2 | 1", "Home and garden | 4 | 0"), rows(f.mGridView));
		assertEquals("2 sets", f.mCountMsg.getText().toString());
		ImageView cover = (ImageView) row(f.mGridView, 0).findViewById(R.id.thumb_view_row_thumb);
		// The cover image arrives after the row is drawn, so it is awaited rather than asserted at
		// once.
		waitUntil(() -> cover.getDrawable() != null);
	}

	@Test
	public void tappingASetOpensItsPhotosOverTheGrid() throws Exception {
		PhotosetsFrag2 f = open(null);
		Activity a = f.getActivity();
		tap(f.mGridView, 1);
		// The set's photos are shown over the grid as one back stack entry, so Back returns to the
		// sets.
		PhotosetFragment set = shown(a);
		assertEquals(Store.SET_HOME,
				JsonUtils.photosetFromJson(set.getArguments().getString("tw.mivetra.flickrbot.EXTRA_SET")).id);
		assertEquals(1, a.getFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void downloadStartsTheCollectionServiceOncePerSet() throws Exception {
		PhotosetsFrag2 f = open(null);
		Activity a = f.getActivity();
		// The context-menu download starts PhotoCollectionsGetService with the int 1 under
		// EXTRA_CHOOSED_COLLECTION and the set itself as JSON under EXTRA_SET.
		context(f, f.mGridView, 0, R.id.menu_download);
		Intent one = shadowOf(a).getNextStartedService();
		assertEquals(PhotoCollectionsGetService.class.getName(), one.getComponent().getClassName());
		assertEquals(1, one.getIntExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", 0));
		Photoset sent = JsonUtils.photosetFromJson(one.getStringExtra("tw.mivetra.flickrbot.EXTRA_SET"));
		assertEquals(Store.SET_SEASIDE, sent.id);
		assertEquals("Seaside", sent.title);

		// select both and download
		menu(a, R.id.menu_select);
		tap(f.mGridView, 0);
		tap(f.mGridView, 1);
		((Host) a).mode.getMenu().performIdentifierAction(R.id.menu_download, 0);
		idle();
		List<String> ids = new ArrayList<>();
		for (Intent i; (i = shadowOf(a).getNextStartedService()) != null; ) {
			ids.add(JsonUtils.photosetFromJson(i.getStringExtra("tw.mivetra.flickrbot.EXTRA_SET")).id);
		}
		assertEquals(Arrays.asList(Store.SET_SEASIDE, Store.SET_HOME), ids);
	}

	@Test
	public void editingASetChangesItsTitleAndDescription() throws Exception {
		PhotosetsFrag2 f = open(null);
		// The edit dialog opens filled with the set's current title.
		context(f, f.mGridView, 0, R.id.menu_edit);
		EditText title = (EditText) dialog().findViewById(R.id.title);
		EditText desc = (EditText) dialog().findViewById(R.id.description);
		assertEquals("Seaside", title.getText().toString());
		title.setText("Seaside walks");
		desc.setText("Along the coast.");
		confirm();
		// The row changes only after the service call returns, and keeps the set's photo counts.
		waitUntil(() -> "Seaside walks | 2 | 1".equals(rows(f.mGridView).get(0)));
		assertEquals("Seaside walks", store.photoset(Store.SET_SEASIDE).title);
		assertEquals("Along the coast.", store.photoset(Store.SET_SEASIDE).description);
	}

	@Test
	public void deletingASetRemovesItAfterConfirmationUnlessTheServiceRefuses() throws Exception {
		PhotosetsFrag2 f = open(null);
		// Deleting the second cell, Home, leaves one cell, and the toast counts the removed items.
		context(f, f.mGridView, 1, R.id.menu_delete);
		confirm();
		waitUntil(() -> f.getAdapter().getCount() == 1);
		assertNull(store.photoset(Store.SET_HOME));
		assertEquals("1 items removed", ShadowToast.getTextOfLatestToast());

		// the set is gone on the service already: the call fails and the cell stays
		store.sets.remove(store.photoset(Store.SET_SEASIDE));
		context(f, f.mGridView, 0, R.id.menu_delete);
		confirm();
		// Waiting for a different toast shows the failed call has finished; the cell count must
		// still be 1.
		waitUntil(() -> !"1 items removed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, f.getAdapter().getCount());
	}

	@Test
	public void organizingDragsSetsAndSavesTheNewOrder() throws Exception {
		PhotosetsFrag2 f = open(null);
		Host a = (Host) f.getActivity();
		menu(a, R.id.menu_organize);
		assertTrue(f.mGridView.isEditMode());
		f.getAdapter().reorderItems(0, 1);
		// cancelled: the old order comes back and nothing is sent
		a.mode.finish();
		idle();
		assertFalse(f.mGridView.isEditMode());
		assertEquals("Seaside | 2 | 1", rows(f.mGridView).get(0));

		menu(a, R.id.menu_organize);
		f.getAdapter().reorderItems(0, 1);
		// Saving sends the dragged order, so the Store's order becomes [HOME, SEASIDE], the
		// completion toast shows, edit mode ends and Home heads the grid.
		a.mode.getMenu().performIdentifierAction(R.id.menu_save, 0);
		waitUntil(() -> Arrays.asList(Store.SET_HOME, Store.SET_SEASIDE).equals(order()));
		waitUntil(() -> string(R.string.msg_completed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(f.mGridView.isEditMode());
		assertEquals("Home and garden | 4 | 0", rows(f.mGridView).get(0));
	}

	@Test
	public void anotherUsersSetsOfferNoEditingOrOrganizing() throws Exception {
		// FRIEND's grid has one set; its context menu lacks edit and delete but keeps share, and
		// the options menu has no organize entry.
		PhotosetsFrag2 f = open(Store.FRIEND);
		assertEquals(Arrays.asList("Festivals | 2 | 0"), rows(f.mGridView));
		ContextMenu m = contextMenu(f, f.mGridView, 0);
		assertNull(m.findItem(R.id.menu_edit));
		assertNull(m.findItem(R.id.menu_delete));
		assertNotNull(m.findItem(R.id.menu_share));
		assertNull(shadowOf(f.getActivity()).getOptionsMenu().findItem(R.id.menu_organize));
	}

	/**
	 * Types a title into the open dialog and confirms it, answering the prompt that follows
	 * choosing a new set.
	 */
	private static void name(String title) {
		((EditText) dialog().findViewById(R.id.title)).setText(title);
		confirm();
	}

	@Test
	public void selectedPhotosMakeANewSetOrMoveIntoOne() throws Exception {
		// A null uid shows the user's own photostream; the first two ids are taken before
		// selecting so the new set's contents can be checked in that order.
		GridScreen s = GridScreen.host(UserPhotostreamFrag.newInstance(null));
		String a = s.ids().get(0), b = s.ids().get(1);
		s.select(0, 1);
		s.action(R.id.menu_add_to_set);
		GridScreen.choose(0); // a new set
		name("Picks");
		waitUntil(() -> (string(R.string.msg_add_to_set) + " [ Picks ]").equals(ShadowToast.getTextOfLatestToast()));
		// The new set is found by title; get() fails the test if no such set was made.
		Store.Photoset picks = store.sets.stream().filter(x -> x.title.equals("Picks")).findFirst().get();
		assertEquals(Arrays.asList(a, b), picks.photos);

		// out of a set into a new one
		s = GridScreen.host(PhotosetFragment.newInstance(
				"{\"id\":\"" + Store.SET_HOME + "\",\"title\":\"Home and garden\"}", null));
		GridScreen home = s;
		// Moving P_TRAIL into a new set must take it out of the home grid and the Store's home
		// list and make a one-photo set named Hikes.
		s.select(s.position(Store.P_TRAIL));
		s.action(R.id.menu_move_to_other_set);
		GridScreen.choose(0);
		name("Hikes");
		waitUntil(() -> home.position(Store.P_TRAIL) < 0);
		assertTrue(store.sets.stream().anyMatch(x -> x.title.equals("Hikes") && x.photos.equals(Arrays.asList(Store.P_TRAIL))));
		assertFalse(store.photoset(Store.SET_HOME).photos.contains(Store.P_TRAIL));
	}
}
