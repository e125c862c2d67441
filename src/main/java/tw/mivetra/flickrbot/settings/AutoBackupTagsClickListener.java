/*
 * On click, loads the account's saved default tags and opens a TagsEditorDialog prefilled with
 * them. The dialog gets an AutoBackupTagsCallback that keeps this listener as owner, so it reaches
 * the same prefs, account and fragment when tags are entered.
 */
package tw.mivetra.flickrbot.settings;

import android.os.Bundle;
import android.preference.Preference;

import tw.mivetra.flickrbot.TagsEditorDialog;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;

class AutoBackupTagsClickListener implements
		android.preference.Preference.OnPreferenceClickListener {

	final AutoBackupFrag frag;
	
	final PrefsManager prefs;
	
	final FlickrAccount account;
	
	AutoBackupTagsClickListener(AutoBackupFrag frag, PrefsManager prefs, FlickrAccount account) {
		this.frag = frag;
		this.prefs = prefs;
		this.account = account;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String tags = prefs.getBackupDefaultTags(account);
        
        TagsEditorDialog ted = new TagsEditorDialog();
        // With no saved tags, the dialog gets no arguments at all rather than an empty tag string.
        if (tags != null) {
            Bundle args = new Bundle();
            args.putString("tw.mivetra.flickrbot.EXTRA_TAGS", tags);
            ted.setArguments(args);
        }
        
        // The callback is set before show so it is in place when the user confirms.
        ted.setListener(new AutoBackupTagsCallback(this, preference));
        ted.show(frag.getFragmentManager(), null);
		return true;
	}

}
