/*
 * On click, opens a FileChooserDialog that starts at the saved download path. It registers a
 * DownloadDirCallback that keeps this listener as owner, to reach the fragment, and keeps the
 * clicked preference so its summary can be updated.
 */
package tw.mivetra.flickrbot.settings;

import android.preference.Preference;

import tw.mivetra.flickrbot.filechooser.FileChooserDialog;
import tw.mivetra.flickrbot.database.PrefsManager;

class DownloadDirClickListener implements
		android.preference.Preference.OnPreferenceClickListener {

	final DownloadFrag frag;
	
	DownloadDirClickListener(DownloadFrag frag) {
		this.frag = frag;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String dir = PrefsManager.getInstance(frag.getActivity()).getDownloadPath();
        FileChooserDialog fc = FileChooserDialog.newInstance(dir);
        fc.setListener(new DownloadDirCallback(this, preference));
        fc.show(frag.getFragmentManager(), null);
		return true;
	}

}
