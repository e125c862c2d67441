/*
 * Opens the backup folder list screen when its settings entry is tapped; the fragment is kept only
 * to start the new activity from it, and true marks the click as handled.
 */
package tw.mivetra.flickrbot.settings;

import android.content.Intent;
import android.preference.Preference;

import tw.mivetra.flickrbot.BackupFolderListActivity;

class BackupFolderClickListener implements Preference.OnPreferenceClickListener {
	final AutoBackupFrag frag;

	BackupFolderClickListener(AutoBackupFrag f) {
		frag = f;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent it = new Intent(frag.getActivity(), BackupFolderListActivity.class);
		frag.startActivity(it);
		return true;
	}

}
