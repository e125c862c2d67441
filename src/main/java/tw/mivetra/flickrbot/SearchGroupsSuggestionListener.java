/*
 * When a recent-search suggestion is tapped, reads its text from the suggestions cursor and
 * submits it as the search field's query.
 */
package tw.mivetra.flickrbot;

import android.app.SearchManager;
import android.database.Cursor;
import android.widget.CursorAdapter;
import android.widget.SearchView;

class SearchGroupsSuggestionListener implements SearchView.OnSuggestionListener {

	final SearchGroupsFrag frag;

	SearchGroupsSuggestionListener(SearchGroupsFrag frag) {
		this.frag = frag;
	}

	@Override
	public boolean onSuggestionSelect(int position) {
		// Returning false leaves highlighting a suggestion to the default behavior.
		return false;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		CursorAdapter adapter = frag.mSearchField.getSuggestionsAdapter();
		Cursor cursor = (Cursor) adapter.getItem(position);
		String query = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
		// Passing true submits the query, not just fills it in.
		frag.mSearchField.setQuery(query, true);
		
		return true;
	}

}
