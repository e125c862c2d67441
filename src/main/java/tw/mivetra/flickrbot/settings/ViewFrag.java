/*
 * Shows the view settings and fills each summary from stored values: default page, photo quality,
 * photos per page and title-toolbar hiding. The cache entry starts with a fixed summary while a
 * CacheSizeTask runs in the background. The task is kept in a field so onDestroy can cancel it.
 * Photo quality gets no change listener; instead the fragment watches the default shared
 * preferences between onResume and onPause and redraws that summary when its key changes.
 */
package tw.mivetra.flickrbot.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.config.AppConfig;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.weaklib.Utils;

public class ViewFrag extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Holds the cache task from bindViewPrefs until onDestroy; it stays null when the cache entry
	 * is missing.
	 */
	CacheSizeTask clearCacheTask = null;

	/**
	 * bind view prefs into summary
	 */
	private void bindViewPrefs() {
		PreferenceScreen ps = getPreferenceScreen();
		Preference pref = ps.findPreference("prefs_view_default_page");
		if (pref != null) {
			String[] as = getResources().getStringArray(R.array.default_page_login_list_options);
			int[] ai = getResources().getIntArray(R.array.default_page_login_list_options_id);
			String[] as2 = getResources().getStringArray(R.array.default_page_list_options);
			int[] ai2 = getResources().getIntArray(R.array.default_page_list_options_id);
			// The click listener gets both the plain and the login page lists, but the summary
			// here always comes from the login lists.
			pref.setOnPreferenceClickListener(new ViewDefaultPageClickListener(this, ai2, as2, ai, as, ps));
			int id = PrefsManager.getInstance(getActivity()).getDefaultPage();
			// i starts at the label count as a not-found marker, and the loop replaces it with the
			// position whose id equals the stored page id; when none matches, index 8 is used.
			int i = as.length;
			for (int i2 = 0; i2 < i; i2++) {
				if (ai[i2] == id) {
					i = i2;
					break;
				}
			}
			if (i == as.length)
				i = 8;
			pref.setSummary(as[i]);
		}

		// photo quality
		pref = ps.findPreference("pref_view_photo_quality");
		if (pref != null) {
			int quality = AppConfig.getPhotoQuality(getActivity());
			String[] ds = getResources().getStringArray(R.array.pref_view_photo_quality_options);
			pref.setSummary(ds[quality]);
		}

		pref = ps.findPreference("prefs_view_photos_per_page");
		if (pref != null) {
			pref.setOnPreferenceClickListener(new ViewPerPageClickListener(this));
			int i = PrefsManager.getInstance(getActivity()).getPhotosPerPage();
			String s = getString(R.string.prefs_view_photos_per_page_summary);
			// The stored count replaces the #photos_per_page# placeholder: a stored 50 puts "50"
			// in its place.
			s = s.replace("#photos_per_page#", Integer.toString(i));
			pref.setSummary(s);
		}

		pref = ps.findPreference("prefs_view_hide_title_toolbar");
		if (pref != null) {
			String[] ds = getResources().getStringArray(R.array.prefs_view_hide_title_toolbar_options);
			int index = PrefsManager.getInstance(getActivity()).getHideTitleToolbar();
			pref.setOnPreferenceChangeListener(new ViewIndexChangeListener(this, ds));
			// This setting is one-based: a stored 1 shows ds[0].
			pref.setSummary(ds[index - 1]);
		}

		pref = ps.findPreference("prefs_view_clearcache");
		if (pref != null) {
			pref.setSummary(getString(R.string.prefs_view_clearcache_summary_1));
			pref.setOnPreferenceClickListener(new ClearCacheClickListener(this));
			clearCacheTask = new CacheSizeTask(this, getActivity());
			Utils.executeAsyncTask(clearCacheTask);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViewPrefs();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.view_settings);
	}

	@Override
	public void onDestroy() {
		if (clearCacheTask != null) {
			clearCacheTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the photo quality key redraws anything; the value is read through AppConfig and
		// used as a direct index into the labels, so quality 0 shows the first label.
		if (key.equals("pref_view_photo_quality")) {
			PreferenceScreen ps = getPreferenceScreen();
			Preference pref = ps.findPreference("pref_view_photo_quality");
			int quality = AppConfig.getPhotoQuality(getActivity());
			String[] ds = getResources().getStringArray(R.array.pref_view_photo_quality_options);
			pref.setSummary(ds[quality]);
		}

	}

}
