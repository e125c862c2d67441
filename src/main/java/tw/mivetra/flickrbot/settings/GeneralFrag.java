/*
 * Shows the general settings and wires two click entries, one to RestartClickListener and one to
 * ClearHistoryListener. The fragment also watches the default shared preferences while it is
 * resumed, and when the debug key changes it reapplies the app's root log level from AppConfig.
 * The watch is registered in onResume and removed in onPause, so changes made while the screen is
 * paused are not seen here.
 */
package tw.mivetra.flickrbot.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import tw.mivetra.flickrbot.MyFlickrApp;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.config.AppConfig;

public class GeneralFrag extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * bind general prefs
	 */
	private void bindGeneralPrefs() {
		PreferenceScreen ps = getPreferenceScreen();
		Preference pref = ps.findPreference("prefs_general_force_us");
		if (pref != null) {
			pref.setOnPreferenceClickListener(new RestartClickListener(this));
		}

		pref = ps.findPreference("prefs_general_clear_recent_search");
		if (pref != null) {
			pref.setOnPreferenceClickListener(new ClearHistoryListener(this));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindGeneralPrefs();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.general_settings);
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
		// Only this key matters, and the new level is read back through AppConfig rather than from
		// the passed preferences.
		if (key.equals("pref_general_app_debug")) {
			Activity activity = getActivity();
			MyFlickrApp.setRootLogLevel(activity, AppConfig.isDebugEnabled(activity));
		}

	}
}
