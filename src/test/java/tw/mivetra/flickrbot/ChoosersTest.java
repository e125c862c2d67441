/*
 * Robolectric tests, built on ScreenTest, of the choosers that photo screens open to pick a set, a
 * gallery or a group. Each test starts the chooser activity with the extras a caller would send
 * and waits for its loader to clear. It then checks which rows remain after filtering against the
 * store, taps one and reads the result. The result carries the picked collection as JSON under
 * EXTRA_CHOOSED_COLLECTION and repeats the photo ids and flags. When no row remains, the chooser
 * toasts and finishes with RESULT_CANCELED.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.Store;

/** The choosers for a set, a gallery and a group, as the photo screens start them. */
public class ChoosersTest extends ScreenTest {

	/**
	 * All extra keys in these tests use this prefix.
	 */
	private static final String EXTRA = "tw.mivetra.flickrbot.";

	private SetsChooseFrag openSets(Intent i) throws Exception {
		SetsChooseFrag f = shown(open(PhotosetChooseActivity.class, i));
		waitUntil(() -> f.loader == null);
		return f;
	}

	@Test
	public void setChooserListsOwnSetsWithoutThePhotosSetsAndAnswersWithTheSet() throws Exception {
		Intent i = intent(PhotosetChooseActivity.class).putExtra(EXTRA + "EXTRA_PHOTO_ID", Store.P_HARBOUR);
		SetsChooseFrag f = openSets(i);
		// the harbour photo is in Seaside; Festivals belongs to another user
		assertEquals(Arrays.asList(" > " + string(R.string.prefs_up_default_set_summary_2),
				" > " + string(R.string.prefs_up_default_set_summary), "Home and garden"), rows(f.mListView));

		// Index 2 is the first real set after the two prompt rows, so the result names the Home
		// and garden set.
		tap(f.mListView, 2);
		Activity a = f.getActivity();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(Store.SET_HOME,
				JsonUtils.photosetFromJson(r.getStringExtra(EXTRA + "EXTRA_CHOOSED_COLLECTION")).id);
		assertEquals(Store.P_HARBOUR, r.getStringExtra(EXTRA + "EXTRA_PHOTO_ID"));
	}

	@Test
	public void movingSeveralPhotosSkipsTheEntriesAndTheCurrentSetAndEchoesTheIds() throws Exception {
		String[] ids = { Store.P_GARDEN, Store.P_TRAIL };
		// Skipping the prompt rows and the current set Home and garden leaves only Seaside. With
		// the multi-photo flag, the result repeats the id array and the move flag instead of a
		// single photo id.
		Intent i = intent(PhotosetChooseActivity.class).putExtra(EXTRA + "EXTRA_SETS_SKIP_PROMPT", true)
				.putExtra(EXTRA + "EXTRA_SETS_SKIP_NOT_IN_SET", true).putExtra(EXTRA + "EXTRA_MULTI_PHOTO_ID", true)
				.putExtra(EXTRA + "EXTRA_PHOTO_IDS", ids).putExtra(EXTRA + "EXTRA_SET_ID", Store.SET_HOME)
				.putExtra(EXTRA + "EXTRA_MOVE_TO_SET", true);
		SetsChooseFrag f = openSets(i);
		assertEquals(Arrays.asList("Seaside"), rows(f.mListView));

		tap(f.mListView, 0);
		Intent r = shadowOf(f.getActivity()).getResultIntent();
		assertEquals(Store.SET_SEASIDE,
				JsonUtils.photosetFromJson(r.getStringExtra(EXTRA + "EXTRA_CHOOSED_COLLECTION")).id);
		assertTrue(r.getBooleanExtra(EXTRA + "EXTRA_MULTI_PHOTO_ID", false));
		assertTrue(r.getBooleanExtra(EXTRA + "EXTRA_MOVE_TO_SET", false));
		assertArrayEquals(ids, r.getStringArrayExtra(EXTRA + "EXTRA_PHOTO_IDS"));
	}

	@Test
	public void setChooserWithNothingLeftSaysSoAndCloses() throws Exception {
		// Here every set is filtered out, so the chooser toasts, finishes and reports
		// RESULT_CANCELED instead of showing an empty list.
		Intent i = intent(PhotosetChooseActivity.class).putExtra(EXTRA + "EXTRA_PHOTO_ID", Store.P_GARDEN)
				.putExtra(EXTRA + "EXTRA_SETS_SKIP_PROMPT", true).putExtra(EXTRA + "EXTRA_SETS_SKIP_NOT_IN_SET", true)
				.putExtra(EXTRA + "EXTRA_SET_ID", Store.SET_SEASIDE);
		SetsChooseFrag f = openSets(i);
		assertEquals(string(R.string.msg_no_other_sets), ShadowToast.getTextOfLatestToast());
		assertTrue(f.getActivity().isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(f.getActivity()).getResultCode());
	}

	@Test
	public void galleryChooserListsOwnGalleriesWithoutThoseHoldingThePhoto() throws Exception {
		ChooseGalleryFrag f = shown(open(GalleryChooseActivity.class,
				intent(GalleryChooseActivity.class).putExtra(EXTRA + "EXTRA_PHOTO_ID", Store.P_MARKET)));
		waitUntil(() -> f.loadTask == null);
		// The one gallery row is the only gallery not already holding the market photo. Its title
		// is shown with two counts in parentheses.
		assertEquals(Arrays.asList("Other people's light (3/0)"), rows(f.mListView));

		tap(f.mListView, 0);
		Intent r = shadowOf(f.getActivity()).getResultIntent();
		assertEquals(Store.GALLERY, JsonUtils.galleryFromJson(r.getStringExtra(EXTRA + "EXTRA_CHOOSED_COLLECTION")).id);
		assertEquals(Store.P_MARKET, r.getStringExtra(EXTRA + "EXTRA_PHOTO_ID"));

		// the lantern photo is already in the only gallery
		ChooseGalleryFrag g = shown(open(GalleryChooseActivity.class,
				intent(GalleryChooseActivity.class).putExtra(EXTRA + "EXTRA_PHOTO_ID", Store.P_LANTERN)));
		waitUntil(() -> g.loadTask == null);
		assertEquals(string(R.string.msg_no_other_galleries), ShadowToast.getTextOfLatestToast());
		assertTrue(g.getActivity().isFinishing());
	}

	@Test
	public void groupChooserListsMyGroupsWithoutThePhotosPools() throws Exception {
		GroupsChooseFrag f = shown(open(GroupsChooseActivity.class,
				intent(GroupsChooseActivity.class).putExtra(EXTRA + "EXTRA_PHOTO_ID", Store.P_HARBOUR)));
		waitUntil(() -> f.groupsLoader == null);
		// I am in Harbour Photographers and Street Life; the photo is in the harbour pool
		assertEquals(Arrays.asList("Street Life"), rows(f.mListView));

		tap(f.mListView, 0);
		Intent r = shadowOf(f.getActivity()).getResultIntent();
		// The group is identified by nsid, read from the returned JSON.
		assertEquals(Store.GROUP_STREET, JsonUtils.groupFromJson(r.getStringExtra(EXTRA + "EXTRA_CHOOSED_COLLECTION")).nsid);
	}
}
