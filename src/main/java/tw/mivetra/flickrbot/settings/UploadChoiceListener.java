/*
 * Handles an upload list preference whose values are one-based: it shows the matching entry of
 * choices as the summary and stores the value unchanged with setUpPrivacySafety.
 */
package tw.mivetra.flickrbot.settings;

import android.preference.Preference;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;

class UploadChoiceListener implements
		android.preference.Preference.OnPreferenceChangeListener {

	final UploadFrag frag;

	final FlickrAccount account;

	final String[] choices;

	final PrefsManager prefs;
	
	UploadChoiceListener(UploadFrag frag, String[] choices, PrefsManager prefs, FlickrAccount account) {
		this.frag = frag;
		this.choices = choices;
		this.prefs = prefs;
		this.account = account;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String s = newValue.toString();
		// The value "3" shows choices[2] while 3 is stored; choices needs an entry for each value
		// from 1 up.
		preference.setSummary(choices[Integer.parseInt(s)-1]);
		prefs.setUpPrivacySafety(account, Integer.parseInt(s));
		return true;
	}

}
