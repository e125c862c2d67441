/*
 * Stores the chosen default photoset, which arrives as a JSON string, for the account and shows
 * the set's title parsed from that JSON as the summary.
 */
package tw.mivetra.flickrbot.settings;

import android.preference.Preference;

import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;

class AutoBackupSummaryListener implements
		android.preference.Preference.OnPreferenceChangeListener {

	final AutoBackupFrag frag;
	
	final PrefsManager prefs;
	
	final FlickrAccount account;
	
	AutoBackupSummaryListener(AutoBackupFrag frag, PrefsManager prefs, FlickrAccount account) {
		this.frag = frag;
		this.prefs = prefs;
		this.account = account;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String s = newValue.toString();
		
		// The raw JSON string is saved unchanged; only the summary uses the parsed title.
		prefs.setBackupDefaultSet(account, s);
		preference.setSummary(JsonUtils.photosetFromJson(s).title);
		return true;
	}

}
