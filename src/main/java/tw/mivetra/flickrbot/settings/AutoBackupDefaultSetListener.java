/*
 * Saves a boolean auto-backup preference with setBackupDefaultSetByDate for one account and
 * enables or disables the "prefs_backup_default_set" preference on the given screen to match.
 */
package tw.mivetra.flickrbot.settings;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;

class AutoBackupDefaultSetListener implements
		android.preference.Preference.OnPreferenceChangeListener {

	final AutoBackupFrag frag;
	
	final PrefsManager prefs;
	
	final FlickrAccount account;
	
	/**
	 * Screen searched for the related set preference whose enabled state follows this value.
	 */
	final PreferenceScreen screen;
	
	AutoBackupDefaultSetListener(AutoBackupFrag frag, PrefsManager prefs, FlickrAccount account, PreferenceScreen screen) {
		this.frag = frag;
		this.prefs = prefs;
		this.account = account;
		this.screen = screen;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String s = newValue.toString();
		boolean b = Boolean.parseBoolean(s);
		prefs.setBackupDefaultSetByDate(account, b);
		// The two settings exclude each other: true greys out the fixed-set preference, and false
		// turns it back on.
		screen.findPreference("prefs_backup_default_set").setEnabled(!b);
		return true;
	}

}
