/*
 * Sets a list preference's summary to the entry of abcs at the chosen value, read as a zero-based
 * index; "2" shows abcs[2], and nothing is saved.
 */
package tw.mivetra.flickrbot.settings;

import android.preference.Preference;

class DownloadIndexChangeListener implements
		android.preference.Preference.OnPreferenceChangeListener {

	final DownloadFrag frag;
	
	final String[] abcs;
	
	DownloadIndexChangeListener(DownloadFrag frag, String[] abcs) {
		this.frag = frag;
		this.abcs = abcs;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String s = newValue.toString();
		preference.setSummary(abcs[Integer.parseInt(s)]);
		return true;
	}

}
