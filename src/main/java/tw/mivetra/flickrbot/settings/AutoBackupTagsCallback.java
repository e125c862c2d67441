/*
 * Receives the tags entered in the tags editor dialog, saves them through the owning listener's
 * PrefsManager and account, and updates the preference summary.
 */
package tw.mivetra.flickrbot.settings;

import android.preference.Preference;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.TagsListener;

class AutoBackupTagsCallback implements
		TagsListener {

	final AutoBackupTagsClickListener owner;
	final Preference preference;

	AutoBackupTagsCallback(AutoBackupTagsClickListener owner, Preference preference) {
		this.owner = owner;
		this.preference = preference;
	}

	@Override
	public void onTagsEntered(String tags) {
		owner.prefs.setBackupDefaultTags(owner.account, tags);

        // Empty or whitespace-only tags are still saved as typed, but the summary falls back to
        // the default-tags hint string.
        if (tags.trim().length() == 0) {
        	preference.setSummary(owner.frag.getString(R.string.prefs_up_default_tags_summary));
        } else {
        	preference.setSummary(tags);
        }
	}

}
