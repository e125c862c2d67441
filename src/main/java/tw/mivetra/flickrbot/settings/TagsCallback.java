/*
 * Receives the tags typed in the tags dialog, saves them as the upload default for the owner's
 * account and shows them as the entry's summary.
 */
package tw.mivetra.flickrbot.settings;

import android.preference.Preference;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.TagsListener;

class TagsCallback implements TagsListener {
	final TagsDialogListener owner;
	final Preference preference;

	TagsCallback(TagsDialogListener o, Preference p) {
		owner = o;
		preference = p;
	}

	@Override
	public void onTagsEntered(String tags) {
		owner.prefs.setUpDefaultTags(owner.account, tags);
		// Whitespace-only tags are still saved as typed, but the summary falls back to the generic
		// text.
		if (tags.trim().length() == 0) {
			preference.setSummary(owner.frag.getString(R.string.prefs_up_default_tags_summary));
		} else {
			preference.setSummary(tags);
		}

	}

}
