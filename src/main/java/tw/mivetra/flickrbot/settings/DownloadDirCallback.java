/*
 * Receives the directory picked in the file chooser, saves it as the download path through
 * PrefsManager, and shows it as the preference summary.
 */
package tw.mivetra.flickrbot.settings;

import android.preference.Preference;

import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.filechooser.OnPathSelectedListener;

class DownloadDirCallback implements
		OnPathSelectedListener {

	final DownloadDirClickListener owner;
	final Preference preference;
	
	DownloadDirCallback(DownloadDirClickListener owner, Preference preference) {
		this.owner = owner;
		this.preference = preference;
	}

	@Override
	public void onPathSelected(String path) {
		// PrefsManager is fetched through the owner's fragment activity when the path is picked,
		// not held as a field.
		PrefsManager prefs = PrefsManager.getInstance(owner.frag.getActivity());
        prefs.setDownloadPath(path);
        preference.setSummary(path);
	}

}
