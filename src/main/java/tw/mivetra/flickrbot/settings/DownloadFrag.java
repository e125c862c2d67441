/*
 * Shows the download settings and writes each stored choice into its entry's summary. onCreate
 * inflates the entries from XML and onActivityCreated binds them. The path and the folder index
 * come from PrefsManager, while photo and video quality are read from the screen's shared
 * preferences. Each entry gets a listener for later changes, and the two quality listeners receive
 * both the value strings and their labels.
 */
package tw.mivetra.flickrbot.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.database.PrefsManager;

public class DownloadFrag extends PreferenceFragment {

	/**
	 * bind download prefs into summary
	 */
	private void bindDownloadPrefs() {
		PreferenceScreen ps = getPreferenceScreen();
		Preference pref = ps.findPreference("prefs_dl_download_path");
		if (pref != null) {
			pref.setOnPreferenceClickListener(new DownloadDirClickListener(this));
			// The summary shows the stored path as it is.
			pref.setSummary(PrefsManager.getInstance(getActivity()).getDownloadPath());
		}

		// photo size
		pref = ps.findPreference("prefs_dl_photo_quality");
		if (pref != null) {
			String[] ds = getResources().getStringArray(R.array.prefs_dl_photo_quality_options);
			String[] ds2 = getResources().getStringArray(R.array.prefs_dl_photo_quality_options_values);
			SharedPreferences sp = ps.getSharedPreferences();
			// The stored value is a value string, not a label, and "Best" is read when nothing is
			// stored. The loop stops at its position in the value array, and the label at the same
			// position becomes the summary: a value equal to ds2[2] shows ds[2].
			String v = sp.getString("prefs_dl_photo_quality", "Best");
			int i = 0;
			while (i < ds2.length && !ds2[i].equals(v)) {
				i++;
			}

			pref.setSummary(ds[i]);
			pref.setOnPreferenceChangeListener(new DownloadChoiceListener(this, ds2, ds));
		}

		// video size
		pref = ps.findPreference("prefs_dl_video_quality");
		if (pref != null) {
			String[] ds = getResources().getStringArray(R.array.prefs_dl_video_quality_options);
			String[] ds2 = getResources().getStringArray(R.array.prefs_dl_video_quality_options_values);
			SharedPreferences sp = ps.getSharedPreferences();
			// Same lookup as for photos, against the video arrays.
			String v = sp.getString("prefs_dl_video_quality", "Best");
			int i = 0;
			while (i < ds2.length && !ds2[i].equals(v)) {
				i++;
			}

			pref.setSummary(ds[i]);
			pref.setOnPreferenceChangeListener(new DownloadSizeChoiceListener(this, ds2, ds));
		}

		// folders
		pref = ps.findPreference("prefs_dl_folder");
		if (pref != null) {
			String[] ds = getResources().getStringArray(R.array.prefs_dl_folder_options);
			// The folder setting is an index straight into the labels: a stored 0 shows the first
			// label.
			int index = PrefsManager.getInstance(getActivity()).getDownloadFolder();
			pref.setSummary(ds[index]);
			pref.setOnPreferenceChangeListener(new DownloadIndexChangeListener(this, ds));
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindDownloadPrefs();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.dl_settings);
	}

}
