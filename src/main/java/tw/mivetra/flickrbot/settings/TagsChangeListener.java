/*
 * Saves the edited upload tag text for one account whenever its preference value changes.
 */
package tw.mivetra.flickrbot.settings;

import android.preference.Preference;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;

/**
 * The preferences store and the account are fixed at construction, so every change is written for
 * that same account.
 */
class TagsChangeListener implements Preference.OnPreferenceChangeListener {
    final UploadFrag frag;
    final PrefsManager prefs;
    final FlickrAccount account;

    TagsChangeListener(UploadFrag ins, PrefsManager prefs,
            FlickrAccount account) {
        frag = ins;
        this.prefs = prefs;
        this.account = account;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must not be null, since toString is called on it directly.
        String tags = newValue.toString();
        prefs.setUpDefaultSet(account, tags);
        // Returning true lets the preference accept and keep the new value.
        return true;
    }
}
