/*
 * Settings click and change handlers for the preference screens. This one, on refresh, flips the
 * stored force-US flag and mirrors the new value on its checkbox.
 */
package tw.mivetra.flickrbot.settings;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import tw.mivetra.flickrbot.RefreshListener;
import tw.mivetra.flickrbot.database.PrefsManager;

/**
 * The preference must be a CheckBoxPreference, otherwise the cast in onRefresh throws
 * ClassCastException.
 */
class CheckBoxToggler implements RefreshListener {
    final RestartClickListener settingsFrag;
    final Preference preference;

    CheckBoxToggler(RestartClickListener settingsFrag, Preference preference) {
        this.settingsFrag = settingsFrag;
        this.preference = preference;
    }

    /**
     * Reads the current flag and writes its opposite, then sets the checkbox to the same value so
     * the UI and storage agree: stored true becomes false and the box is unchecked.
     */
    @Override
    public void onRefresh() {
        Activity activity = settingsFrag.frag.getActivity();
        PrefsManager prefs = PrefsManager.getInstance(activity);
        boolean checked = prefs.isForceUs();
        prefs.setForceUs(!checked);
        ((CheckBoxPreference) preference).setChecked(!checked);
    }
}
