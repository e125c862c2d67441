/*
 * Handles a list preference whose values are zero-based indices: it shows the matching entry of
 * names as the summary and stores the index for the account with setBackupPrivacyPhotoVideo.
 */
package tw.mivetra.flickrbot.settings;

import android.preference.Preference;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;

class AutoBackupFirstChoiceListener implements
		android.preference.Preference.OnPreferenceChangeListener {

	final AutoBackupFrag frag;
	
	final String[] names;
	
	final PrefsManager prefs;
	
	final FlickrAccount account;
	
	AutoBackupFirstChoiceListener(AutoBackupFrag frag, String[] names, PrefsManager prefs, FlickrAccount account) {
		this.frag = frag;
		this.names = names;
		this.prefs = prefs;
		this.account = account;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String s = newValue.toString();
		// The value is used directly as an index, so "0" shows names[0]; names needs an entry for
		// every selectable value.
		preference.setSummary(names[Integer.parseInt(s)]);
		prefs.setBackupPrivacyPhotoVideo(account, Integer.parseInt(s));
		return true;
	}

}
