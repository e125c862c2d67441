/*
 * On click, opens a PhotosPerPageDialog with a ViewPerPageCallback that holds this listener and
 * the clicked preference, so the chosen count is saved and shown in that preference's summary.
 */
package tw.mivetra.flickrbot.settings;

import android.preference.Preference;

import tw.mivetra.flickrbot.PhotosPerPageDialog;

class ViewPerPageClickListener implements
		android.preference.Preference.OnPreferenceClickListener {

	final ViewFrag frag;

	ViewPerPageClickListener(ViewFrag frag) {
		this.frag = frag;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		PhotosPerPageDialog ppp = new PhotosPerPageDialog();
        ppp.setListener(new ViewPerPageCallback(this, preference));
        ppp.show(frag.getFragmentManager(), null);
		return true;
	}

}
