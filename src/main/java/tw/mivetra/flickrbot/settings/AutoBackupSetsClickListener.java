/*
 * Opens PhotosetChooseActivity when the preference is clicked, asking it to skip its prompt; the
 * result returns to the fragment under request code 4562.
 */
package tw.mivetra.flickrbot.settings;

import android.content.Intent;
import android.preference.Preference;

import tw.mivetra.flickrbot.PhotosetChooseActivity;

class AutoBackupSetsClickListener implements
		android.preference.Preference.OnPreferenceClickListener {

	final AutoBackupFrag frag;
	
	AutoBackupSetsClickListener(AutoBackupFrag frag) {
		this.frag = frag;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent i = new Intent(frag.getActivity(), PhotosetChooseActivity.class);
		i.putExtra("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_PROMPT", true);
		// The call goes through the fragment, so the fragment's onActivityResult receives the
		// result.
		frag.startActivityForResult(i, 4562);
		return true;
	}

}
