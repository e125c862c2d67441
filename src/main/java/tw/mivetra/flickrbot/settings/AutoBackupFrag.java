/*
 * Shows the auto-backup settings for the logged-in account and keeps each entry in step with the
 * per-account values held by PrefsManager. onCreate inflates the entries from XML.
 * onActivityCreated then fills them in three passes: backup sources and conditions, then defaults
 * for set, tags and deletion, then privacy. Each pass reads the account once, attaches listeners
 * for later changes, shows the stored value as a summary or checked state, and disables its
 * entries when no user is logged in. The default-set chooser answers through onActivityResult,
 * which updates that entry's summary and saves the chosen set for the account.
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

public class AutoBackupFrag extends PreferenceFragment {

	/**
	 * bind backup prefs
	 */
	private void bindBackupPrefs() {
		// Every block below starts with findPreference and skips its entry when the inflated XML
		// has no such key, so an entry dropped from the layout is simply left out.
		Activity activity = getActivity();
		PreferenceScreen ps = getPreferenceScreen();

		PrefsManager prefs = PrefsManager.getInstance(activity);
		// A null account means no user is logged in; each entry still gets its listener and is
		// then disabled.
		FlickrAccount account = PrefsManager.getInstance(activity).getLoggedInUser();
		Preference pref = ps.findPreference("prefs_backup_folders");
		if (pref != null) {
			pref.setOnPreferenceClickListener(new BackupFolderClickListener(this));
			if (account == null) {
				pref.setEnabled(false);
			}
		}

		pref = ps.findPreference("prefs_backup_photos");
		if (pref != null) {
			PrefsManager store = PrefsManager.getInstance(getActivity());
			String[] options = getResources().getStringArray(R.array.backup_upload_options);
			// The count is read even when the account is null and is used directly as an index
			// into the option labels: a stored 2 shows options[2] and checks the list value "2".
			int count = store.getBackupPhotosCount(account);
			pref.setSummary(options[count]);
			// Writes the per-account value back under the preference's own key, as a string, and
			// into the list, which has read the key already, so it checks the choice the store holds.
			store.getPrefs().edit().putString("prefs_backup_photos", Integer.toString(count)).apply();
			((ListPreference) pref).setValue(Integer.toString(count));
			pref.setOnPreferenceChangeListener(new AutoBackupModeChoiceListener(this, options, prefs, account));
			if (account == null) {
				pref.setEnabled(false);
			}
		}

		pref = ps.findPreference("prefs_backup_videos");
		if (pref != null) {
			PrefsManager store = PrefsManager.getInstance(getActivity());
			String[] options = getResources().getStringArray(R.array.backup_upload_options);
			// Same read, write-back and check as for photos, using the video count under the video
			// key.
			int count = store.getBackupVideosCount(account);
			pref.setSummary(options[count]);
			store.getPrefs().edit().putString("prefs_backup_videos", Integer.toString(count)).apply();
			((ListPreference) pref).setValue(Integer.toString(count));
			pref.setOnPreferenceChangeListener(new AutoBackupIntervalChoiceListener(this, options, prefs, account));
			if (account == null) {
				pref.setEnabled(false);
			}
		}

		pref = ps.findPreference("prefs_backup_while_charging_only");
		if (pref != null) {
			pref.setOnPreferenceChangeListener(new AutoBackupWifiListener(this, prefs, account));
			if (account == null) {
				pref.setEnabled(false);
			} else {
				// With an account the box shows the stored per-account value; without one it keeps
				// whatever the key already held and is greyed out.
				boolean b = prefs.isBackupWhileCharging(account);
				((CheckBoxPreference) pref).setChecked(b);
			}
		}

		pref = ps.findPreference("prefs_backup_notification");
		if (pref != null) {
			pref.setOnPreferenceChangeListener(new AutoBackupChargingListener(this, prefs, account));
			if (account == null) {
				pref.setEnabled(false);
			} else {
				((CheckBoxPreference) pref).setChecked(prefs.isBackupNotification(account));
			}
		}
	}

	/**
	 * bind backup defaults prefs
	 */
	private void bindBackupDefaults() {
		PreferenceScreen ps = getPreferenceScreen();

		// Reads the account and store the same way as bindBackupPrefs; every entry in this pass is
		// disabled when the account is null.
		FlickrAccount account = PrefsManager.getInstance(getActivity()).getLoggedInUser();
		PrefsManager prefs = PrefsManager.getInstance(getActivity());
		// default set by date
		Preference pref = ps.findPreference("prefs_backup_default_set_by_date");
		if (pref != null) {
			// The set-by-date listener is handed the whole screen as well as the store and
			// account.
			pref.setOnPreferenceChangeListener(new AutoBackupDefaultSetListener(this, prefs, account, ps));
			if (account == null) {
				pref.setEnabled(false);
			} else {
				((CheckBoxPreference) pref).setChecked(prefs.isBackupDefaultSetByDate(account));
			}
		}
		// default set
		pref = ps.findPreference("prefs_backup_default_set");
		if (pref != null) {
			pref.setOnPreferenceClickListener(new AutoBackupSetsClickListener(this));
			pref.setOnPreferenceChangeListener(new AutoBackupSummaryListener(this, prefs, account));
			String s = getString(R.string.prefs_up_default_set_summary);
			// The default-set entry is usable only with an account and with set-by-date off; in
			// either other case it keeps the generic summary.
			if (account == null || prefs.isBackupDefaultSetByDate(account)) {
				pref.setEnabled(false);
			} else {
				// A null set also leaves the generic summary in place.
				Photoset set = prefs.getBackupDefaultSet(account);
				if (set != null) {
					s = set.title;
				}
			}
			pref.setSummary(s);
		}

		// default tags
		pref = ps.findPreference("prefs_backup_default_tags");
		if (pref != null) {
			pref.setOnPreferenceClickListener(new AutoBackupTagsClickListener(this, prefs, account));
			String s = getString(R.string.prefs_up_default_tags_summary);
			if (account == null) {
				pref.setEnabled(false);
			} else {
				String tags = prefs.getBackupDefaultTags(account);
				// Null tags keep the generic summary; any non-null string, even an empty one,
				// replaces it.
				if (tags != null) {
					s = tags;
				}
			}
			pref.setSummary(s);
		}

		// delete after backup
		pref = ps.findPreference("prefs_backup_delete_after_backup");
		if (pref != null) {
			pref.setOnPreferenceChangeListener(new AutoBackupBoolListener(this, prefs, account));
			if (account == null) {
				pref.setEnabled(false);
			} else {
				boolean b = prefs.isBackupDeleteAfterBackup(account);
				((CheckBoxPreference) pref).setChecked(b);
			}
		}
	}

	/**
	 * bind backup privacy prefs
	 */
	private void bindBackupPrivacy() {
		PreferenceScreen ps = getPreferenceScreen();
		PrefsManager prefs = PrefsManager.getInstance(getActivity());

		FlickrAccount account = PrefsManager.getInstance(getActivity()).getLoggedInUser();
		Preference pref = ps.findPreference("prefs_backup_privacy_photo_video");
		if (pref != null) {
			String[] options = getResources().getStringArray(R.array.prefs_privacy_photo_video_options);
			pref.setOnPreferenceChangeListener(new AutoBackupFirstChoiceListener(this, options, prefs, account));
			// Without an account the summary falls back to option index 4 of the photo/video list.
			int index = 4;
			if (account == null) {
				pref.setEnabled(false);
			} else {
				index = prefs.getBackupPrivacyPhotoVideo(account);
			}
			pref.setSummary(options[index]);
			// The list's checked entry follows the account's value, as the summary does.
			((ListPreference) pref).setValue(Integer.toString(index));
		}

		pref = ps.findPreference("prefs_backup_privacy_safety");
		if (pref != null) {
			String[] options = getResources().getStringArray(R.array.prefs_privacy_safety_options);
			pref.setOnPreferenceChangeListener(new AutoBackupSecondChoiceListener(this, options, prefs, account));
			// Safety values are one-based: a stored 1 shows options[0], and the no-account default
			// of 1 does the same.
			int index = 1;
			if (account == null) {
				pref.setEnabled(false);
			} else {
				index = prefs.getBackupPrivacySafety(account);
			}
			pref.setSummary(options[index - 1]);
			((ListPreference) pref).setValue(Integer.toString(index));
		}

		pref = ps.findPreference("prefs_backup_privacy_hidden");
		if (pref != null) {
			pref.setOnPreferenceChangeListener(new AutoBackupEnableListener(this, prefs, account));
			if (account == null) {
				pref.setEnabled(false);
			} else {
				boolean b = prefs.isBackupPrivacyHidden(account);
				((CheckBoxPreference) pref).setChecked(b);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		bindBackupPrefs();
		bindBackupDefaults();
		bindBackupPrivacy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4562 is handled here; any other result goes to the superclass, and a
		// result that is not RESULT_OK changes nothing.
		if (requestCode == 4562) {
			// the result is a serialized Photoset
			if (resultCode == Activity.RESULT_OK) {
				FlickrAccount account = PrefsManager.getInstance(getActivity()).getLoggedInUser();
				String str = data.getStringExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION");
				// The extra holds the chosen set as JSON; it is parsed only to pick the summary,
				// and the raw string is what gets saved.
				Photoset set = JsonUtils.photosetFromJson(str);
				Preference pref = getPreferenceScreen().findPreference("prefs_backup_default_set");
				// This special id gets the generic summary instead of a set title.
				if (set.id.equals("tw.mivetra.flickrbot.notinset")) {
					pref.setSummary(R.string.prefs_backup_default_set_summary);
				} else {
					pref.setSummary(set.title);
				}

				// Saved for the account that is logged in when the result arrives.
				PrefsManager.getInstance(getActivity()).setBackupDefaultSet(account, str);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The entries must exist before onActivityCreated looks them up, so the XML is inflated
		// here.
		addPreferencesFromResource(R.xml.backup_settings);
	}

}
