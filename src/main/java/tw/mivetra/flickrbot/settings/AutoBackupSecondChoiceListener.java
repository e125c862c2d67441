/*
 * Handles a list preference whose values are one-based: it shows the matching entry of names as
 * the summary and stores the value unchanged for the account with setBackupPrivacySafety.
 */
package tw.mivetra.flickrbot.settings;

import android.preference.Preference;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;

class AutoBackupSecondChoiceListener implements
		android.preference.Preference.OnPreferenceChangeListener {

	final AutoBackupFrag frag;
	
	final String[] names;
	
	final PrefsManager prefs;
	
	final FlickrAccount account;
	
	AutoBackupSecondChoiceListener(AutoBackupFrag frag, String[] names, PrefsManager prefs, FlickrAccount account) {
		this.frag = frag;
		this.names = names;
		this.prefs = prefs;
		this.account = account;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String s = newValue.toString();
		// The value "1" shows names[0] while 1 is stored, which differs from the zero-based
		// first-choice listener.
		preference.setSummary(names[Integer.parseInt(s)-1]);
		prefs.setBackupPrivacySafety(account, Integer.parseInt(s));
		return true;
	}

}
