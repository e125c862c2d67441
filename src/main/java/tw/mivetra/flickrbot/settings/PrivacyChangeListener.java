/*
 * Handles a change to the upload photo/video privacy list. The new value is the option index as a
 * string: it picks the label shown as the summary and is stored for the account, and true lets the
 * list keep it as well.
 */
package tw.mivetra.flickrbot.settings;

import android.preference.Preference;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;

class PrivacyChangeListener implements Preference.OnPreferenceChangeListener {
	final String[] options;
	final UploadFrag frag;
	final PrefsManager store;
	final FlickrAccount account;

	PrivacyChangeListener(UploadFrag f, String[] a, PrefsManager b, FlickrAccount c) {
		frag = f;
		options = a;
		store = b;
		account = c;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = newValue.toString();
		preference.setSummary(options[Integer.parseInt(value)]);
		store.setUpPrivacyPhotoVideo(account, Integer.parseInt(value));
		return true;
	}

}
