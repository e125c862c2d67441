/*
 * Finds the chosen size value in values and uses the label at the same index as the summary;
 * nothing is saved here.
 */
package tw.mivetra.flickrbot.settings;

import android.preference.Preference;

class DownloadSizeChoiceListener implements
		android.preference.Preference.OnPreferenceChangeListener {

	final DownloadFrag frag;
	
	final String[] labels;
	
	final String[] values;
	
	DownloadSizeChoiceListener(DownloadFrag frag, String[] values, String[] labels) {
		this.frag = frag;
		this.values = values;
		this.labels = labels;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String s = newValue.toString();
		int i = 0;
		// labels and values are parallel arrays, so a match at values[2] shows labels[2].
		for (; i < values.length; i++) {
			if (values[i].equals(s)) {
				break;
			}
		}
		preference.setSummary(labels[i]);
		return true;
	}

}
