/*
 * Opens the tags editor dialog for one account, prefilled with its stored default upload tags.
 */
package tw.mivetra.flickrbot.settings;

import android.os.Bundle;
import android.preference.Preference;

import tw.mivetra.flickrbot.TagsEditorDialog;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;

/**
 * The dialog's callback receives this listener and the clicked preference, so the edit result can
 * be tied back to both.
 */
class TagsDialogListener implements Preference.OnPreferenceClickListener {
    final UploadFrag frag;
    final PrefsManager prefs;
    final FlickrAccount account;

    TagsDialogListener(UploadFrag ins, PrefsManager prefs,
            FlickrAccount account) {
        frag = ins;
        this.prefs = prefs;
        this.account = account;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String tags = prefs.getUpDefaultTags(account);
        TagsEditorDialog dialog = new TagsEditorDialog();
        // With no stored tags the dialog gets no arguments bundle at all, not one with an empty
        // tag string.
        if (tags != null) {
            Bundle args = new Bundle();
            args.putString("tw.mivetra.flickrbot.EXTRA_TAGS", tags);
            dialog.setArguments(args);
        }
        dialog.setListener(new TagsCallback(this, preference));
        // Shown through the fragment's manager with no tag, so it cannot be looked up by tag
        // later.
        dialog.show(frag.getFragmentManager(), null);
        return true;
    }
}
