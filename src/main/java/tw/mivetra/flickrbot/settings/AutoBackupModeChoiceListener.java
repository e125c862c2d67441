/*
 * Parses the chosen auto-backup value as an index, shows names at that index as the summary,
 * stores it with setBackupPhotos, then restarts InstantUploadService with whether hasBackupItems
 * reports any items for the account.
 */
package tw.mivetra.flickrbot.settings;

import android.app.Activity;
import android.preference.Preference;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.InstantUploadService;

class AutoBackupModeChoiceListener implements
		android.preference.Preference.OnPreferenceChangeListener {

	final AutoBackupFrag frag;
	
	final PrefsManager prefs;
	
	final FlickrAccount account;
	
	final String[] names;

	AutoBackupModeChoiceListener(AutoBackupFrag frag, String[] names, PrefsManager prefs, FlickrAccount account) {
		this.frag = frag;
		this.names = names;
		this.prefs = prefs;
		this.account = account;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// A value of "2" shows names[2] and stores 2; the value is zero-based.
		int mode = Integer.parseInt(newValue.toString());
		preference.setSummary(names[mode]);
		
		Activity activity = frag.getActivity();
		// Saving comes before the service call so that hasBackupItems is evaluated after the new
		// value is stored.
		prefs.setBackupPhotos(account, mode);
		InstantUploadService.startWithMode(activity, PrefsManager.getInstance(activity).hasBackupItems(account));
		return true;
	}

}
