/*
 * Tests the group screens: the user's group list, group search with its saved suggestions, and the
 * pool opened in GroupActivity. A load counts as finished when its task field is null and
 * totalInfo is set. Rows render as the group name followed by the member and item counts.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.Store;

/** My groups (drawer 503), group search (7001) with suggestions, and a group's pool (GroupActivity). */
public class GroupsScreenTest extends ScreenTest {

	@Test
	public void myGroupsListAndARowOpensTheGroupsPool() throws Exception {
		GroupListFrag f = drawer(503);
		// The list load is done once the loader is cleared and totalInfo is set.
		waitUntil(() -> f.loader == null && f.totalInfo != null);
		assertEquals(string(R.string.menu_main_drawer_groups), f.getActivity().getTitle().toString());
		assertEquals(Arrays.asList("Harbour Photographers | Members: 3, Items: 3", "Street Life | Members: 2, Items: 3"),
				rows(f.mListView));
		assertEquals("2 groups", f.mCountMsg.getText().toString());

		// Row 1 is Street Life, so its group nsid is what the intent must carry.
		tap(f.mListView, 1);
		Intent it = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals(GroupActivity.class.getName(), it.getComponent().getClassName());
		// The group is passed as JSON, and JsonUtils reads it back to compare the nsid.
		assertEquals(Store.GROUP_STREET, JsonUtils.groupFromJson(it.getStringExtra("tw.mivetra.flickrbot.EXTRA_GROUP")).nsid);
		GroupActivity group = open(GroupActivity.class, it);
		assertEquals("Street Life", group.getTitle().toString());
		assertTrue(shown(group) instanceof GroupPhotosFrag);
	}

	@Test
	public void searchKeepsTheQueryAsASuggestionAndATappedSuggestionSearchesAgain() throws Exception {
		// Registers the provider under its authority, so a search can save its query and the query
		// below can read it back.
		Robolectric.setupContentProvider(MySuggestionProvider.class, "tw.mivetra.flickrbot.MySuggestionProvider");
		SearchGroupsFrag f = drawer(7001);
		assertEquals(string(R.string.menu_main_drawer_groups_search), f.getActivity().getTitle().toString());
		// Passing true submits the query, as pressing search would.
		f.mSearchField.setQuery("night", true);
		waitUntil(() -> f.searchTask == null && f.totalInfo != null);
		assertEquals(Arrays.asList("Night Sky | Members: 1, Items: 1"), rows(f.mListView));
		Cursor saved = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://tw.mivetra.flickrbot.MySuggestionProvider/suggestions"), null, null, null, null);
		// One search saved exactly one suggestion row.
		assertEquals(1, saved.getCount());
		saved.close();

		// CursorAdapter needs an "_id" column; the single row offers "street" as the first
		// suggestion.
		MatrixCursor c = new MatrixCursor(new String[] {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1});
		c.addRow(new Object[] {1, "street"});
		f.mSearchField.setSuggestionsAdapter(new SimpleCursorAdapter(f.getActivity(), android.R.layout.simple_list_item_1,
				c, new String[] {SearchManager.SUGGEST_COLUMN_TEXT_1}, new int[] {android.R.id.text1}, 0));
		// SearchView keeps its suggestion listener private, so reflection fetches the one the
		// fragment installed and calls onSuggestionClick(0), as a tap on the first row would.
		java.lang.reflect.Field l = SearchView.class.getDeclaredField("mOnSuggestionListener");
		l.setAccessible(true);
		((SearchView.OnSuggestionListener) l.get(f.mSearchField)).onSuggestionClick(0);
		// The wait ends once the tapped suggestion has become the query and its search has
		// finished.
		waitUntil(() -> f.searchTask == null && "street".equals(f.query));
		assertEquals(Arrays.asList("Street Life | Members: 2, Items: 3"), rows(f.mListView));
	}
}
