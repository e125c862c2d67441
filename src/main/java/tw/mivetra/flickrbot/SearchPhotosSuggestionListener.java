/*
 * When a recent-search suggestion is tapped, reads its text from the suggestions cursor and
 * submits it as the photo search field's query.
 */
package tw.mivetra.flickrbot;

import android.app.SearchManager;
import android.database.Cursor;
import android.widget.CursorAdapter;
import android.widget.SearchView;

class SearchPhotosSuggestionListener implements SearchView.OnSuggestionListener {

	final SearchPhotosFrag frag;

	SearchPhotosSuggestionListener(SearchPhotosFrag frag) {
		this.frag = frag;
	}

	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		// A negative position is skipped, but the tap is still reported as handled.
		if (position >= 0) {
			CursorAdapter adapter = frag.mSearchField.getSuggestionsAdapter();
			Cursor cursor = (Cursor) adapter.getItem(position);
			String query = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
			// Passing true submits the query, not just fills it in.
			frag.mSearchField.setQuery(query, true);
		}

		return true;
	}

}
