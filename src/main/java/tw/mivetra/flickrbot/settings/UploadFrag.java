/*
 * Shows the upload settings for the logged-in account: default set, default tags and three privacy
 * choices. onCreate inflates the entries from XML, and onActivityCreated fills them from
 * PrefsManager and attaches listeners for later changes. The default set is picked in a separate
 * chooser whose answer comes back through onActivityResult, where the summary is updated and the
 * set is saved as JSON. Without a logged-in account every entry is disabled.
 */
package tw.mivetra.flickrbot.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.database.PrefsManager;

public class UploadFrag extends PreferenceFragment {

	/**
	 * bind uploads prefs into summary
	 */
	private void bindUploadPrefs() {
		Activity activity = getActivity();
		// A null account means no user is logged in; listeners are still attached and each entry
		// is disabled below.
		FlickrAccount account = PrefsManager.getInstance(activity).getLoggedInUser();
		PrefsManager prefs = PrefsManager.getInstance(activity);
		PreferenceScreen ps = getPreferenceScreen();

		// default set
		Preference pref = ps.findPreference("prefs_up_default_set");
		if (pref != null) {
			pref.setOnPreferenceClickListener(new PhotosetChooseListener(this));
			pref.setOnPreferenceChangeListener(new TagsChangeListener(this, prefs, account));
			String s = getString(R.string.prefs_up_default_set_summary);
			if (account == null) {
				pref.setEnabled(false);
			} else {
				// A null set leaves the generic summary.
				Photoset set = prefs.getUpDefaultSet(account);
				if (set != null) {
					s = set.title;
				}
			}
			pref.setSummary(s);
		}

		// default tags
		pref = ps.findPreference("prefs_up_default_tags");
		if (pref != null) {
			pref.setOnPreferenceClickListener(new TagsDialogListener(this, prefs, account));
			String s = getString(R.string.prefs_up_default_tags_summary);
			if (account == null) {
				pref.setEnabled(false);
			} else {
				// Null tags keep the generic summary; any non-null string, even an empty one,
				// replaces it.
				String tags = prefs.getUpDefaultTags(account);
				if (tags != null) {
					s = tags;
				}
			}
			pref.setSummary(s);
		}

		// privacy
		pref = ps.findPreference("prefs_up_privacy_photo_video");
		if (pref != null) {
			String[] options = getResources().getStringArray(R.array.prefs_privacy_photo_video_options);
			pref.setOnPreferenceChangeListener(new PrivacyChangeListener(this, options, prefs, account));
			// The privacy value is read before the null check, so the store is also queried with a
			// null account, and the disabled entry shows what it returns.
			String value = Integer.toString(prefs.getUpPrivacyPhotoVideo(account));
			if (account == null) {
				pref.setEnabled(false);
			}
			// Photo/video privacy is a zero-based index into the labels: a stored 0 shows
			// options[0].
			pref.setSummary(options[Integer.parseInt(value)]);
			// The list's checked entry follows the account's value, as the summary does.
			((ListPreference) pref).setValue(value);
		}

		pref = ps.findPreference("prefs_up_privacy_safety");
		if (pref != null) {
			String[] options = getResources().getStringArray(R.array.prefs_privacy_safety_options);
			pref.setOnPreferenceChangeListener(new UploadChoiceListener(this, options, prefs, account));
			String value = Integer.toString(prefs.getUpPrivacySafety(account));
			if (account == null) {
				pref.setEnabled(false);
			}
			// Safety is one-based: a stored 1 shows options[0] and sets the list value "1".
			pref.setSummary(options[Integer.parseInt(value) - 1]);
			((ListPreference) pref).setValue(value);
		}

		pref = ps.findPreference("prefs_up_privacy_hidden");
		if (pref != null) {
			pref.setOnPreferenceChangeListener(new UploadBoolListener(this, prefs, account));
			if (account == null) {
				pref.setEnabled(false);
			}
			// The box is set from the store even when there is no account.
			boolean b = prefs.isUpPrivacyHidden(account);
			((CheckBoxPreference) pref).setChecked(b);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindUploadPrefs();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4562 is handled; a result that is not RESULT_OK leaves everything
		// unchanged.
		if (requestCode == 4562) {
			// the result is a serialized Photoset
			if (resultCode == Activity.RESULT_OK) {
				FlickrAccount account = PrefsManager.getInstance(getActivity()).getLoggedInUser();
				String str = data.getStringExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION");
				Photoset set = JsonUtils.photosetFromJson(str);
				Preference pref = getPreferenceScreen().findPreference("prefs_up_default_set");
				// Two special ids, the not-in-set id and the prompt id, get fixed summaries
				// instead of a set title.
				if (set.id.equals("tw.mivetra.flickrbot.notinset")) {
					pref.setSummary(R.string.prefs_up_default_set_summary);
				} else if (set.id.equals("tw.mivetra.flickrbot.prompt")) {
					pref.setSummary(R.string.prefs_up_default_set_summary_2);
				} else {
					pref.setSummary(set.title);
				}

				// The raw JSON string is saved, not the parsed set.
				PrefsManager.getInstance(getActivity()).setUpDefaultSet(account, str);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.upload_settings);
	}

}
