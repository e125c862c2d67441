/*
 * Stores recent search queries under the authority it names, in query-only mode.
 */
package tw.mivetra.flickrbot;

import android.content.SearchRecentSuggestionsProvider;

/**
 * implements a suggestion provider
 * 
 */
public class MySuggestionProvider extends SearchRecentSuggestionsProvider {

	public MySuggestionProvider() {
		setupSuggestions("tw.mivetra.flickrbot.MySuggestionProvider", DATABASE_MODE_QUERIES);
	}
}
