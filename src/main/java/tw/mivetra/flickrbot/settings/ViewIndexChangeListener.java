package tw.mivetra.flickrbot.settings;

import android.preference.Preference;

/**
 * Sets a list preference's summary to the entry of abcs at the chosen value read as a one-based
 * index; "1" shows abcs[0], and nothing is saved.
 */
class ViewIndexChangeListener implements
		android.preference.Preference.OnPreferenceChangeListener {

	final ViewFrag frag;
	
	final String[] abcs;
	
	ViewIndexChangeListener(ViewFrag frag, String[] abcs) {
		this.frag = frag;
		this.abcs = abcs;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String s = newValue.toString();
		preference.setSummary(abcs[Integer.parseInt(s) - 1]);
		return true;
	}

}
