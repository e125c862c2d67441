/*
 * Handles query submits from the photo search field: a non-blank query is saved to the
 * recent-suggestions provider and passed to the fragment's search.
 */
package tw.mivetra.flickrbot;

import android.provider.SearchRecentSuggestions;
import android.widget.SearchView;

class SearchPhotosQueryListener implements SearchView.OnQueryTextListener {

	final SearchPhotosFrag frag;

	SearchPhotosQueryListener(SearchPhotosFrag frag) {
		this.frag = frag;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		if (query.trim().length() != 0) {
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(frag.getActivity(),
					"tw.mivetra.flickrbot.MySuggestionProvider", 1);
			suggestions.saveRecentQuery(query, null);

			frag.search(query);
		}

		// Returns true even for a blank query, so the submit counts as handled.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

}
