/*
 * Handles changes to a boolean auto-backup preference by saving the new value for one account
 * through PrefsManager.setBackupDeleteAfterBackup.
 */
package tw.mivetra.flickrbot.settings;

import android.preference.Preference;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;

class AutoBackupBoolListener implements
		android.preference.Preference.OnPreferenceChangeListener {

	final AutoBackupFrag frag;
	
	final PrefsManager prefs;
	
	final FlickrAccount account;
	
	AutoBackupBoolListener(AutoBackupFrag frag, PrefsManager prefs, FlickrAccount account) {
		this.frag = frag;
		this.prefs = prefs;
		this.account = account;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String s = newValue.toString();
		// Boolean.parseBoolean gives true only for "true" in any letter case; every other string,
		// including an empty one, is stored as false.
		boolean b = Boolean.parseBoolean(s);
		prefs.setBackupDeleteAfterBackup(account, b);
		// Returning true lets the preference framework keep the new value as well.
		return true;
	}

}
