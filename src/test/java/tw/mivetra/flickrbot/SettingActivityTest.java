/*
 * Checks the settings screen and its defaults. The first test reaches SettingActivity from
 * BaseActivity's options menu, checks its headers' order and which fragment names it accepts, what
 * a header click shows, and that home finishes it. The second test takes a string snapshot of
 * every value PrefsManager and AppConfig report before any defaults are written, writes them, and
 * requires the same snapshot afterward; it then checks each plain per-account key against the
 * account getter.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.mivetra.flickrbot.config.AppConfig;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * The settings screens in header order, as simple class names under
	 * tw.mivetra.flickrbot.settings.
	 */
	static final String[] SCREENS = { "GeneralFrag", "ViewFrag", "DownloadFrag", "UploadFrag", "AutoBackupFrag",
			"CommentsFrag" };

	@Before
	public void setUp() throws Exception {
		// Clearing singletons makes PrefsManager start from empty preferences in every test.
		TestSupport.resetSingletons();
	}

	@Test
	public void optionsMenuOpensSettingsWhoseHeadersOpenTheirScreens() {
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		shadowOf(screen).clickMenuItem(R.id.menu_settings);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
		List<String> names = new ArrayList<String>();
		// Header fragment names are read from the list adapter in display order.
		for (int i = 0; i < settings.getListAdapter().getCount(); i++) {
			names.add(((SettingActivity.Header) settings.getListAdapter().getItem(i)).fragment);
		}
		List<String> expected = new ArrayList<String>();
		for (String s : SCREENS) {
			expected.add("tw.mivetra.flickrbot.settings." + s);
			assertTrue(settings.isValidFragment("tw.mivetra.flickrbot.settings." + s));
		}
		assertEquals(expected, names);
		// A class outside the settings package is refused, and so is null.
		assertFalse(settings.isValidFragment("tw.mivetra.flickrbot.MediaListFrag"));
		assertFalse(settings.isValidFragment(null));

		// Headers 1 and 5, ViewFrag and CommentsFrag, are each clicked on a fresh activity, so
		// what one click started is never mistaken for the next.
		for (int i : new int[] { 1, 5 }) {
			SettingActivity s = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
			ListView list = s.getListView();
			list.performItemClick(null, i, i);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(names.get(i), shownScreen(s));
		}

		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertTrue(settings.isFinishing());
	}

	/**
	 * Reports which settings screen a header click showed: the EXTRA_SHOW_FRAGMENT of a started
	 * activity if there is one, else the first fragment in this activity from the settings
	 * package, else null.
	 */
	static String shownScreen(SettingActivity s) {
		Intent next = shadowOf(s).getNextStartedActivity();
		if (next != null) {
			return next.getStringExtra(SettingActivity.EXTRA_SHOW_FRAGMENT);
		}
		for (Fragment f : s.getFragmentManager().getFragments()) {
			if (f.getClass().getName().startsWith("tw.mivetra.flickrbot.settings.")) {
				return f.getClass().getName();
			}
		}
		return null;
	}

	@Test
	public void screenDefaultsAgreeWithWhatPrefsManagerGivesUnset() {
		Context ctx = RuntimeEnvironment.getApplication();
		PrefsManager pm = PrefsManager.getInstance(ctx);
		FlickrAccount me = new FlickrAccount();
		me.userId = "10000001@N00";
		// The snapshot is taken before any default is written, so it holds what the getters give
		// for unset keys.
		String unset = readAll(ctx, pm);

		// The two XML screens are applied with readAgain true, so their defaults are written even
		// if applied before; the view page keys must stay unwritten and the snapshot must not
		// move.
		pm.initDefaults();
		PreferenceManager.setDefaultValues(ctx, R.xml.general_settings, true);
		PreferenceManager.setDefaultValues(ctx, R.xml.comments_settings, true);
		assertFalse(pm.getPrefs().contains("prefs_view_default_page"));
		assertFalse(pm.getPrefs().contains("prefs_view_photos_per_page"));
		assertEquals(unset, readAll(ctx, pm));
		// Per-account values live under key_<uid>; the plain keys the lists show start equal to them.
		Object[][] perAccount = { { "prefs_up_privacy_photo_video", "" + pm.getUpPrivacyPhotoVideo(me) },
				{ "prefs_up_privacy_safety", "" + pm.getUpPrivacySafety(me) },
				{ "prefs_up_privacy_hidden", pm.isUpPrivacyHidden(me) },
				{ "prefs_backup_photos", "" + pm.getBackupPhotosCount(me) },
				{ "prefs_backup_videos", "" + pm.getBackupVideosCount(me) },
				{ "prefs_backup_while_charging_only", pm.isBackupWhileCharging(me) },
				{ "prefs_backup_notification", pm.isBackupNotification(me) },
				{ "prefs_backup_default_set_by_date", pm.isBackupDefaultSetByDate(me) },
				{ "prefs_backup_delete_after_backup", pm.isBackupDeleteAfterBackup(me) },
				{ "prefs_backup_privacy_photo_video", "" + pm.getBackupPrivacyPhotoVideo(me) },
				{ "prefs_backup_privacy_safety", "" + pm.getBackupPrivacySafety(me) },
				{ "prefs_backup_privacy_hidden", pm.isBackupPrivacyHidden(me) } };
		// The key is the assertion message; number getters are turned into strings with "" + to
		// match the stored text, while booleans are compared as Boolean.
		for (Object[] e : perAccount) {
			assertEquals((String) e[0], e[1], pm.getPrefs().getAll().get(e[0]));
		}
	}

	/**
	 * Joins every reported value, in a fixed order, into one List string, so any single changed
	 * value makes two snapshots differ.
	 */
	static String readAll(Context ctx, PrefsManager pm) {
		return Arrays.asList(pm.getDefaultPage(), pm.getPhotosPerPage(), pm.getHideTitleToolbar(),
				AppConfig.getPhotoQuality(ctx), pm.isShowTotals(), pm.isShowTitle(), pm.isShowOwner(),
				pm.isShowFavCommentsCount(), pm.isShowFavCommentsList(), pm.getPhotoQuality(), pm.getVideoQuality(),
				pm.getDownloadFolder(), pm.isUseTitleAsFilename(), pm.isOverwriteFile(), pm.isAddedPaused(),
				pm.isKeepQueue(), pm.isDownloadView(), pm.isForceUs(), pm.isInternalBrowser(),
				AppConfig.isDebugEnabled(ctx), pm.isShowCommentDesc(), pm.isLoadPhotos()).toString();
	}
}
