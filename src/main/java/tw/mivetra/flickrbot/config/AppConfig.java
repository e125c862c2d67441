/*
 * Reads a few settings from the app's default SharedPreferences, each with a fallback when unset.
 * The logging and quality aliases forward to the same keys, so they always return the same values.
 */
package tw.mivetra.flickrbot.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings read straight from the default SharedPreferences.
 */
public class AppConfig {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean isDebugEnabled(Context context) {
		return prefs(context).getBoolean("pref_general_app_debug", false);
	}

	public static boolean isLoggingEnabled(Context context) {
		return isDebugEnabled(context);
	}

	public static boolean isDebugLogging(Context context) {
		return isDebugEnabled(context);
	}

	/**
	 * 0-based index into pref_view_photo_quality_options; 2 (1024 px) when unset.
	 */
	public static int getPhotoQuality(Context context) {
		// Stored as a string by the list preference, then parsed. A stored value that is not a
		// number throws NumberFormatException.
		return Integer.parseInt(prefs(context).getString("pref_view_photo_quality", "2"));
	}

	public static int getImageQuality(Context context) {
		return getPhotoQuality(context);
	}

	public static boolean isPhotostreamOnlyPublic(Context context) {
		return prefs(context).getBoolean("pref_misc_photostream_only_public", false);
	}

	public static void setPhotostreamOnlyPublic(Context context, boolean onlyPublic) {
		// commit writes at once instead of in the background as apply would.
		prefs(context).edit().putBoolean("pref_misc_photostream_only_public", onlyPublic).commit();
	}
}
