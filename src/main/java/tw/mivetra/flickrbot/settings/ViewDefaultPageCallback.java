/*
 * Receives the index picked in the default-page ChoiceDialog, stores the matching id from pids as
 * the default page, and shows items at that index as the summary of "prefs_view_default_page".
 */
package tw.mivetra.flickrbot.settings;

import tw.mivetra.flickrbot.ChoiceListener;
import tw.mivetra.flickrbot.database.PrefsManager;

class ViewDefaultPageCallback implements ChoiceListener {

	final int[] pids;
	final ViewDefaultPageClickListener owner;
	final PrefsManager prefs;
	final String[] items;

	ViewDefaultPageCallback(ViewDefaultPageClickListener owner, int[] pids,
			PrefsManager prefs, String[] items) {
		this.owner = owner;
		this.pids = pids;
		this.prefs = prefs;
		this.items = items;
	}

	@Override
	public void onChoiceSelected(int which) {
		// pids and items must be the parallel pair the dialog was built from, so which maps to
		// both the id and its label.
		int selected = pids[which];
		prefs.setDefaultPage(selected);
		owner.screen.findPreference("prefs_view_default_page").setSummary(
				items[which]);
	}

}
