/*
 * Tests of SearchPhotosFrag against the seeded FlickrStandIn data, hosted through GridScreen.
 * Queries are submitted through the SearchView, the spinner switches between text and tag search,
 * and the only-me box narrows text results to the user's own photos. Each query is saved by
 * MySuggestionProvider, and tapping a suggestion runs its query again. The second test covers
 * TagSearchActivity, which searches its tag at once, and a search kept to one user's photos by an
 * argument.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FlickrStandIn;
import standin.Store;

/** Photo search (drawer 1003): text or tags, only my photos, suggestions; the tag search screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchGridTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn.start().reset();
		app = RuntimeEnvironment.getApplication();
		TestSupport.signIn(app);
		// Registers MySuggestionProvider under its authority, so saved queries can be read back
		// through the content resolver.
		Robolectric.setupContentProvider(MySuggestionProvider.class, "tw.mivetra.flickrbot.MySuggestionProvider");
	}

	private static void query(GridScreen s, String q) throws Exception {
		((SearchPhotosFrag) s.frag).mSearchField.setQuery(q, true);
		s.loaded();
	}

	@Test
	public void searchesByTextTagsAndOnlyMineFromSuggestions() throws Exception {
		SearchPhotosFrag f = new SearchPhotosFrag();
		GridScreen s = GridScreen.host(f);
		assertEquals(app.getString(R.string.menu_main_drawer_search), s.activity.getTitle());
		assertTrue(s.ids().isEmpty()); // nothing is searched before a query
		assertFalse(s.frag.isMessageShown());

		// A query with no match leaves the grid empty and shows the info message, while a matching
		// one hides it.
		query(s, "zebra");
		assertTrue(s.ids().isEmpty());
		assertEquals(View.VISIBLE, s.frag.mInfoMsg.getVisibility());
		query(s, "garden");
		assertEquals(2, s.ids().size()); // own spring garden and the family's garden
		assertEquals(View.GONE, s.frag.mInfoMsg.getVisibility());
		// Queries are saved asynchronously, so the test polls until there are two rows, one for
		// each distinct query.
		TestSupport.waitUntil(() -> {
			android.database.Cursor c = app.getContentResolver().query(
					android.net.Uri.parse("content://tw.mivetra.flickrbot.MySuggestionProvider/suggestions"),
					null, null, null, null);
			return c != null && c.getCount() == 2; // zebra and garden
		});

		// Position 1 of the spinner is tag search, which finds the two "night" photos but not the
		// desert one.
		f.mSpinner.setSelection(1); // tags
		query(s, "night");
		assertTrue(s.ids().containsAll(Arrays.asList(Store.P_LANTERN, Store.P_AURORA)));
		assertFalse(s.ids().contains(Store.P_DESERT));

		f.mSpinner.setSelection(0);
		// The only-me box is shown in text mode.
		assertEquals(View.VISIBLE, f.mOnlyMeCb.getVisibility());
		f.mOnlyMeCb.setChecked(true);
		// a suggestion tapped runs its query again
		MatrixCursor c = new MatrixCursor(new String[] {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1});
		c.addRow(new Object[] {1, "garden"});
		f.mSearchField.setSuggestionsAdapter(new SimpleCursorAdapter(app, android.R.layout.simple_list_item_1, c,
				new String[] {SearchManager.SUGGEST_COLUMN_TEXT_1}, new int[] {android.R.id.text1}, 0));
		// SearchView keeps its suggestion listener in a private field, and reflection reaches it
		// to click suggestion 0 as a user would.
		java.lang.reflect.Field l = SearchView.class.getDeclaredField("mOnSuggestionListener");
		l.setAccessible(true);
		((SearchView.OnSuggestionListener) l.get(f.mSearchField)).onSuggestionClick(0);
		s.loaded();
		// With only-me checked, "garden" gives just the user's own garden photo, whose context
		// menu offers add to set.
		assertEquals(Arrays.asList(Store.P_GARDEN), s.ids());
		assertTrue(s.contextMenu(0).findItem(R.id.menu_add_to_set).isVisible());
	}

	@Test
	public void tagSearchScreenHidesThePanelAndSearchesAtOnce() throws Exception {
		GridScreen s = GridScreen.start(TagSearchActivity.class,
				new Intent().putExtra("tw.mivetra.flickrbot.EXTRA_SEARCH_TAG", "garden"));
		// The tag extra hides the search panel and searches without a typed query.
		assertEquals(View.GONE, ((SearchPhotosFrag) s.frag).mSearchPanel.getVisibility());
		assertEquals(2, s.ids().size());
		assertTrue(s.frag.getView().findViewById(R.id.ptr_layout).isEnabled());

		// a user's search (FlickrUserActivity) keeps to that user
		SearchPhotosFrag f = new SearchPhotosFrag();
		Bundle args = new Bundle();
		// EXTRA_USER_UID keeps the search to that user, so "garden" finds only that user's photo.
		args.putString("tw.mivetra.flickrbot.EXTRA_USER_UID", Store.FAMILY);
		f.setArguments(args);
		s = GridScreen.host(f);
		query(s, "garden");
		assertEquals(Arrays.asList(Store.P_GRANDMA), s.ids());
	}
}
