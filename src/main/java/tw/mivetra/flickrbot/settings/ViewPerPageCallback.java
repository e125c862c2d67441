/*
 * Receives the per-page count chosen in the photos-per-page dialog, saves it through PrefsManager,
 * and fills the count into the summary string's "#photos_per_page#" placeholder.
 */
package tw.mivetra.flickrbot.settings;

import android.app.Activity;
import android.preference.Preference;

import tw.mivetra.flickrbot.PerPageListener;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.database.PrefsManager;

class ViewPerPageCallback implements PerPageListener {

	final ViewPerPageClickListener owner;
	final Preference preference;
	
	ViewPerPageCallback(ViewPerPageClickListener owner, Preference preference) {
		this.owner = owner;
		this.preference = preference;
	}

	@Override
	public void onPerPageSelected(int per) {
		Activity activity = owner.frag.getActivity();
		PrefsManager prefs = PrefsManager.getInstance(activity);
		prefs.setPhotosPerPage(per);
		
		// String.replace changes every occurrence, so for per = 50 each "#photos_per_page#" in the
		// template becomes "50".
		String summary = owner.frag.getString(R.string.prefs_view_photos_per_page_summary)
                .replace("#photos_per_page#", Integer.toString(per));
		preference.setSummary(summary);
	}

}
