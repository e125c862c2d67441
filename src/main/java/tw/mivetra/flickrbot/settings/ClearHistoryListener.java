/*
 * Clears the saved search-suggestion history when its preference is clicked.
 */
package tw.mivetra.flickrbot.settings;

import android.content.Context;
import android.preference.Preference;
import android.provider.SearchRecentSuggestions;

class ClearHistoryListener implements Preference.OnPreferenceClickListener {
    final GeneralFrag frag;

    ClearHistoryListener(GeneralFrag ins) {
        frag = ins;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Context context = frag.getActivity();
        // The authority and mode 1 must match those the suggestion provider was set up with, or
        // the clear targets the wrong history.
        SearchRecentSuggestions sugg = new SearchRecentSuggestions(context,
                "tw.mivetra.flickrbot.MySuggestionProvider", 1);
        sugg.clearHistory();
        // Returning true reports the click as handled.
        return true;
    }
}
