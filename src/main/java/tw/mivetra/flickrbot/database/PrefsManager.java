/*
 * Reads and writes the app's settings in the default SharedPreferences through one process-wide
 * instance. Most backup and upload settings are stored per account by adding the account's userId
 * to the key, and the getters fall back to fixed defaults when the account is null. Some values
 * are saved as strings and parsed back to ints. It also resolves the download folder on disk,
 * tracks the first launch of each version, and formats today's date.
 */
package tw.mivetra.flickrbot.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import tw.mivetra.flickrbot.JsonUtils;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Photoset;

public class PrefsManager {

	/**
	 * The pattern gives the year, the English short month name and the day, joined by underscores.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MMM_dd", Locale.US);

	/**
	 * Together with prefs, this is set once in the constructor and read by every getter and setter
	 * afterwards.
	 */
	private static volatile PrefsManager instance = null;

	private static volatile SharedPreferences prefs = null;

	private Context context = null;

	/**
	 * Called only from getInstance, which passes the application context.
	 */
	private PrefsManager(Context context) {

		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		prefs.getAll();

	}

	/**
	 * A stored path is used only if it is already a directory or can be created. An existing plain
	 * file at that path is rejected. Otherwise the method falls back to a FlickrBot folder under
	 * the shared Pictures directory. It returns null when external storage is not mounted or that
	 * folder cannot be created.
	 */
	private String resolveDownloadPath() {

		String path = prefs.getString("prefs_dl_download_path", null);
		if (path != null) {
			File file = new File(path);
			if (!((file.exists()) ? file.isDirectory() : file.mkdirs())) {
				path = null;
			}
		}

		if (path == null) {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				File file = new File(root, "FlickrBot");

				if (file.exists()) {
					path = file.getAbsolutePath();
				} else if (file.mkdirs()) {
					path = file.getAbsolutePath();
				} else {
					return null;
				}
			}
		}
		return path;
	}

	/**
	 * Double-checked locking on the class creates the instance once. A null context yields null
	 * only before the first creation; after that, the context argument is ignored. Keeping the
	 * application context keeps the singleton from holding a caller's activity.
	 */
	public static PrefsManager getInstance(Context context) {
		if (instance == null) {
			if (context == null) {
				return null;
			}
			synchronized (PrefsManager.class) {
				if (instance == null) {
					instance = new PrefsManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}

	/**
	 * With a logged-in user the page is stored under a key ending in that user's id. Otherwise it
	 * goes under the plain key, so each account keeps its own start page.
	 */
	public void setDefaultPage(int page) {

		FlickrAccount user = getLoggedInUser();
		if (user == null) {
			prefs.edit().putInt("prefs_view_default_page", page).apply();
		} else {
			String key = "prefs_view_default_page_" + user.userId;
			prefs.edit().putInt(key, page).apply();
		}

	}

	public void setDownloadPath(String path) {
		prefs.edit().putString("prefs_dl_download_path", path).apply();
	}

	public void setLoggedInUser(FlickrAccount user) {
		String json = JsonUtils.accountToJson(user);
		prefs.edit().putString("tw.mivetra.flickrbot.loggedin_user", json).apply();
	}

	/**
	 * The flag is stored as a string and read back with Integer.parseInt in getBackupPhotosCount.
	 */
	public void setBackupPhotos(FlickrAccount user, int flag) {
		if (user != null) {
			String key = "prefs_backup_photos_" + user.userId;
			prefs.edit().putString(key, Integer.toString(flag)).apply();
		}
	}

	/**
	 * A null or blank JSON removes the key, so getBackupDateSet then returns null instead of
	 * parsing an empty string.
	 */
	public void setBackupDateSet(FlickrAccount user, String json) {

		if (user == null) {
			return;
		}

		if (json == null || json.trim().length() == 0) {
			String key = "prefs_backup_default_set_by_date_set_" + user.userId;
			prefs.edit().remove(key).apply();
		} else {
			String key = "prefs_backup_default_set_by_date_set_" + user.userId;
			prefs.edit().putString(key, json).apply();
		}

	}

	public void setBackupWhileCharging(FlickrAccount user, boolean whileCharge) {
		if (user != null) {
			String key = "prefs_backup_while_charging_only_" + user.userId;
			prefs.edit().putBoolean(key, whileCharge).apply();
		}
	}

	public void setForceUs(boolean force) {
		String key = "prefs_general_force_us";
		prefs.edit().putBoolean(key, force).apply();
	}

	/**
	 * With readAgain set to true, each XML is read on every call, and default values are written
	 * only for keys that have no value yet.
	 */
	public void initDefaults() {

		PreferenceManager.setDefaultValues(context, R.xml.view_settings, true);
		PreferenceManager.setDefaultValues(context, R.xml.dl_settings, true);
		PreferenceManager.setDefaultValues(context, R.xml.backup_settings, true);
		PreferenceManager.setDefaultValues(context, R.xml.upload_settings, true);

	}

	public void setPhotosPerPage(int photos) {
		prefs.edit().putInt("prefs_view_photos_per_page", photos).apply();
	}

	public void setBackupVideos(FlickrAccount user, int videos) {
		if (user != null) {
			String key = "prefs_backup_videos_" + user.userId;
			prefs.edit().putString(key, Integer.toString(videos)).apply();
		}
	}

	public void setBackupDefaultSet(FlickrAccount user, String json) {

		if (user == null) {
			return;
		}

		if (json == null || json.trim().length() == 0) {
			String key = "prefs_backup_default_set_" + user.userId;
			prefs.edit().remove(key).apply();
		} else {
			String key = "prefs_backup_default_set_" + user.userId;
			prefs.edit().putString(key, json).apply();
		}
	}

	public void setBackupNotification(FlickrAccount user, boolean notify) {
		if (user != null) {
			String key = "prefs_backup_notification_" + user.userId;
			prefs.edit().putBoolean(key, notify).apply();
		}
	}

	public boolean isFirstRunForVersion(String ver) {

		// Runs only on the first call for 1.3.0; the prefix also matches the by_date and
		// by_date_set keys, so those are removed too.
		if ("1.3.0".equals(ver) && !prefs.getBoolean("ver_1.3.0", false)) {

			// remove the default backup set keys when first running 1.3.0
			Map<String, ?> map = prefs.getAll();
			Iterator<? extends Map.Entry<String, ?>> iterator = map.entrySet().iterator();
			SharedPreferences.Editor editor = prefs.edit();
			while (iterator.hasNext()) {
				Map.Entry<String, ?> entry = iterator.next();
				if (entry.getKey().startsWith("prefs_backup_default_set_")) {
					editor.remove(entry.getKey());
				}
			}
			editor.apply();

		}

		// The check-and-mark also runs after the 1.3.0 cleanup above. Every older ver_ marker is
		// removed, so only the current version's marker is kept. For example, with ver_1.2.0
		// stored, calling with 1.3.0 removes it, stores ver_1.3.0 and returns true; a second call
		// returns false. Going back to 1.2.0 would count as a first run again.
		String key = "ver_" + ver;
		boolean ret = prefs.getBoolean(key, false);
		if (!ret) {
			Map<String, ?> map = prefs.getAll();
			Iterator<? extends Map.Entry<String, ?>> iterator = map.entrySet().iterator();
			SharedPreferences.Editor editor = prefs.edit();
			while (iterator.hasNext()) {
				Map.Entry<String, ?> entry = iterator.next();
				if (entry.getKey().startsWith("ver_")) {
					editor.remove(entry.getKey());
				}
			}
			editor.putBoolean(key, true);
			editor.apply();
		}
		return !ret;
	}

	/**
	 * True when either the photo or the video setting is non-zero. A null user gives 0 for both
	 * and so false.
	 */
	public boolean hasBackupItems(FlickrAccount user) {
		int photos = getBackupPhotosCount(user);
		int videos = getBackupVideosCount(user);
		return (photos != 0 || videos != 0) ? true : false;
	}

	public int getBackupPhotosCount(FlickrAccount user) {
		if (user == null) {
			return 0;
		}
		String key = "prefs_backup_photos_" + user.userId;
		// The stored value is parsed with Integer.parseInt, so a non-numeric string throws
		// NumberFormatException.
		String flag = prefs.getString(key, "0");
		return Integer.parseInt(flag);
	}

	/**
	 * Returns null when no account JSON is stored, for example after clearLoggedInUser.
	 */
	public FlickrAccount getLoggedInUser() {
		FlickrAccount ret = null;
		String json = prefs.getString("tw.mivetra.flickrbot.loggedin_user", null);
		if (json != null) {
			ret = JsonUtils.accountFromJson(json);
		}
		return ret;
	}

	public void setBackupPrivacyPhotoVideo(FlickrAccount user, int flag) {
		if (user != null) {
			String key = "prefs_backup_privacy_photo_video_" + user.userId;
			prefs.edit().putString(key, Integer.toString(flag)).apply();
		}
	}

	public void setBackupDefaultTags(FlickrAccount user, String json) {

		if (user == null) {
			return;
		}

		if (json == null || json.trim().length() == 0) {
			String key = "prefs_backup_default_tags_" + user.userId;
			prefs.edit().remove(key).apply();
		} else {
			String key = "prefs_backup_default_tags_" + user.userId;
			prefs.edit().putString(key, json).apply();
		}
	}

	public void setBackupDefaultSetByDate(FlickrAccount user, boolean byDate) {
		if (user != null) {
			String key = "prefs_backup_default_set_by_date_" + user.userId;
			prefs.edit().putBoolean(key, byDate).apply();
		}
	}

	public int getBackupVideosCount(FlickrAccount user) {
		if (user == null) {
			return 0;
		}
		String key = "prefs_backup_videos_" + user.userId;
		String flag = prefs.getString(key, "0");
		return Integer.parseInt(flag);
	}

	public void clearLoggedInUser() {
		prefs.edit().remove("tw.mivetra.flickrbot.loggedin_user").apply();
	}

	public void setBackupPrivacySafety(FlickrAccount user, int flag) {

		if (user != null) {
			String key = "prefs_backup_privacy_safety_" + user.userId;
			prefs.edit().putString(key, Integer.toString(flag)).apply();
		}

	}

	public void setUpDefaultSet(FlickrAccount user, String json) {

		if (user == null) {
			return;
		}

		if (json == null || json.trim().length() == 0) {
			String key = "prefs_up_default_set_" + user.userId;
			prefs.edit().remove(key).apply();
		} else {
			String key = "prefs_up_default_set_" + user.userId;
			prefs.edit().putString(key, json).apply();
		}

	}

	public void setBackupDeleteAfterBackup(FlickrAccount user, boolean isDel) {
		if (user != null) {
			String key = "prefs_backup_delete_after_backup_" + user.userId;
			prefs.edit().putBoolean(key, isDel).apply();
		}
	}

	public void setUpPrivacyPhotoVideo(FlickrAccount user, int flag) {
		if (user != null) {
			String key = "prefs_up_privacy_photo_video_" + user.userId;
			prefs.edit().putString(key, Integer.toString(flag)).apply();
		}
	}

	/**
	 * Unlike the backup setters, a null JSON is ignored here and does not remove the stored tags;
	 * a blank string is stored as it is.
	 */
	public void setUpDefaultTags(FlickrAccount user, String json) {

		if (user == null || json == null) {
			return;
		}
		String key = "prefs_up_default_tags_" + user.userId;
		prefs.edit().putString(key, json).apply();

	}

	public void setBackupPrivacyHidden(FlickrAccount user, boolean isHidden) {
		if (user != null) {
			String key = "prefs_backup_privacy_hidden_" + user.userId;
			prefs.edit().putBoolean(key, isHidden).apply();
		}
	}

	public boolean isInternalBrowser() {
		String key = "prefs_general_internal_browser";
		return prefs.getBoolean(key, false);
	}

	public boolean isBackupWhileCharging(FlickrAccount user) {
		if (user != null) {
			String key = "prefs_backup_while_charging_only_" + user.userId;
			return prefs.getBoolean(key, false);
		}
		return false;
	}

	public void setUpPrivacySafety(FlickrAccount user, int flag) {
		if (user != null) {
			String key = "prefs_up_privacy_safety_" + user.userId;
			prefs.edit().putString(key, Integer.toString(flag)).apply();
		}
	}

	public void setUpPrivacyHidden(FlickrAccount user, boolean isHidden) {
		if (user != null) {
			String key = "prefs_up_privacy_hidden_" + user.userId;
			prefs.edit().putBoolean(key, isHidden).apply();
		}
	}

	public boolean isForceUs() {
		String key = "prefs_general_force_us";
		return prefs.getBoolean(key, false);

	}

	public boolean isBackupNotification(FlickrAccount user) {
		if (user != null) {
			String key = "prefs_backup_notification_" + user.userId;
			return prefs.getBoolean(key, false);
		}
		return false;
	}

	public String getDownloadPath() {
		return resolveDownloadPath();
	}

	public boolean isBackupDefaultSetByDate(FlickrAccount user) {
		if (user != null) {
			String key = "prefs_backup_default_set_by_date_" + user.userId;
			return prefs.getBoolean(key, false);
		}
		return false;
	}

	public String getPhotoQuality() {
		return prefs.getString("prefs_dl_photo_quality", "Best");
	}

	public Photoset getBackupDateSet(FlickrAccount user) {

		Photoset set = null;

		if (user != null) {
			String key = "prefs_backup_default_set_by_date_set_" + user.userId;
			String json = prefs.getString(key, null);
			if (json != null) {
				set = JsonUtils.photosetFromJson(json);
			}
		}

		return set;
	}

	public String getVideoQuality() {
		return prefs.getString("prefs_dl_video_quality", "Best");
	}

	public Photoset getBackupDefaultSet(FlickrAccount user) {

		Photoset set = null;
		if (user != null) {
			String key = "prefs_backup_default_set_" + user.userId;
			String json = prefs.getString(key, null);
			if (json != null) {
				set = JsonUtils.photosetFromJson(json);
			}
		}
		return set;
	}

	public String getBackupDefaultTags(FlickrAccount user) {

		if (user != null) {
			String key = "prefs_backup_default_tags_" + user.userId;
			return prefs.getString(key, null);
		}
		return null;
	}

	public boolean isUseTitleAsFilename() {
		return prefs.getBoolean("prefs_dl_use_title_as_filename", false);
	}

	public boolean isOverwriteFile() {
		return prefs.getBoolean("prefs_dl_overwrite_file", false);
	}

	public boolean isBackupDeleteAfterBackup(FlickrAccount user) {
		if (user != null) {
			String key = "prefs_backup_delete_after_backup_" + user.userId;
			return prefs.getBoolean(key, false);
		}
		return false;
	}

	/**
	 * The folder choice is stored as a string and parsed to an int, with 0 when it is unset.
	 */
	public int getDownloadFolder() {
		String strNum = prefs.getString("prefs_dl_folder", "0");
		return Integer.parseInt(strNum);
	}

	/**
	 * A null user and an unset key both give 4, so callers always get a value.
	 */
	public int getBackupPrivacyPhotoVideo(FlickrAccount user) {

		if (user == null) {
			return 4;
		}

		String key = "prefs_backup_privacy_photo_video_" + user.userId;
		String flag = prefs.getString(key, "4");
		return Integer.parseInt(flag);
	}

	public int getBackupPrivacySafety(FlickrAccount user) {

		if (user == null) {
			return 1;
		}

		String key = "prefs_backup_privacy_safety_" + user.userId;
		String flag = prefs.getString(key, "1");
		return Integer.parseInt(flag);

	}

	public boolean isAddedPaused() {
		return prefs.getBoolean("prefs_dl_added_paused", false);
	}

	public boolean isKeepQueue() {
		return prefs.getBoolean("prefs_dl_keep_queue", false);
	}

	/**
	 * Hidden defaults to true here and in isUpPrivacyHidden, while the other per-user booleans
	 * default to false.
	 */
	public boolean isBackupPrivacyHidden(FlickrAccount user) {
		if (user != null) {
			String key = "prefs_backup_privacy_hidden_" + user.userId;
			return prefs.getBoolean(key, true);
		}
		return true;
	}

	/**
	 * When nothing is stored, this returns a new Photoset whose only field set is a title from the
	 * string resources, not null. getBackupDefaultSet returns null in the same case. A null user
	 * still gives null.
	 */
	public Photoset getUpDefaultSet(FlickrAccount user) {

		Photoset set = null;
		if (user != null) {
			String key = "prefs_up_default_set_" + user.userId;
			String json = prefs.getString(key, null);
			if (json == null) {
				set = new Photoset();
				set.title = context.getString(R.string.prefs_up_default_set_summary);
			} else {
				set = JsonUtils.photosetFromJson(json);
			}
		}
		return set;

	}

	public boolean isDownloadView() {
		return prefs.getBoolean("prefs_dl_view", false);

	}

	/**
	 * This uses the same per-user key rule as setDefaultPage, with 1001 when no page is stored.
	 */
	public int getDefaultPage() {

		FlickrAccount user = getLoggedInUser();
		if (user == null) {
			return prefs.getInt("prefs_view_default_page", 1001);
		} else {
			String key = "prefs_view_default_page_" + user.userId;
			return prefs.getInt(key, 1001);
		}

	}

	public String getUpDefaultTags(FlickrAccount user) {
		if (user != null) {
			String key = "prefs_up_default_tags_" + user.userId;
			return prefs.getString(key, null);
		}
		return null;

	}

	public int getPhotosPerPage() {
		return prefs.getInt("prefs_view_photos_per_page", 100);
	}

	public int getUpPrivacyPhotoVideo(FlickrAccount user) {
		if (user == null) {
			return 4;
		}

		String key = "prefs_up_privacy_photo_video_" + user.userId;
		String flag = prefs.getString(key, "4");
		return Integer.parseInt(flag);
	}

	public int getUpPrivacySafety(FlickrAccount user) {
		if (user == null) {
			return 1;
		}

		String key = "prefs_up_privacy_safety_" + user.userId;
		String flag = prefs.getString(key, "1");
		return Integer.parseInt(flag);

	}

	public boolean isShowTotals() {
		return prefs.getBoolean("prefs_view_show_totals", false);
	}

	public int getHideTitleToolbar() {
		String val = prefs.getString("prefs_view_hide_title_toolbar", "1");
		return Integer.parseInt(val);
	}

	public boolean isUpPrivacyHidden(FlickrAccount user) {
		if (user != null) {
			String key = "prefs_up_privacy_hidden_" + user.userId;
			return prefs.getBoolean(key, true);
		}
		return true;
	}

	public boolean isShowFavCommentsCount() {
		return prefs.getBoolean("prefs_view_show_fav_comments_cnt", true);
	}

	public boolean isShowTitle() {
		return prefs.getBoolean("prefs_view_show_title", true);
	}

	public boolean isShowOwner() {
		return prefs.getBoolean("prefs_view_show_owner", true);
	}

	public boolean isShowCommentDesc() {
		return prefs.getBoolean("prefs_comment_show_desc", false);
	}

	public boolean isShowFavCommentsList() {
		return prefs.getBoolean("prefs_view_show_fav_comments_list", false);
	}

	public boolean isLoadPhotos() {
		return prefs.getBoolean("prefs_comment_load_photos", true);
	}

	/**
	 * Uses the shared dateFormat and the current time.
	 */
	public String getTodayString() {
		Date date = new Date(System.currentTimeMillis());
		return dateFormat.format(date);
	}

}
