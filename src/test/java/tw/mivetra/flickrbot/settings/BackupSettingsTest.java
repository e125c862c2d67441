/*
 * Checks the auto-backup settings screen, AutoBackupFrag, through SettingsScreen. Each tap or list
 * choice must land in PrefsManager under the signed-in FlickrAccount, and mode changes must start
 * InstantUploadService. setUp resets the shared singletons and signs in an account, so every test
 * starts from default per-account values. After switching or clearing the account, the tests build
 * a new SettingsScreen before checking what it shows.
 */
package tw.mivetra.flickrbot.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.mivetra.flickrbot.BackupFolderListActivity;
import tw.mivetra.flickrbot.PhotosetChooseActivity;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.InstantUploadService;

@RunWith(RobolectricTestRunner.class)
public class BackupSettingsTest {

	Application app;
	PrefsManager pm;
	FlickrAccount me;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		app = RuntimeEnvironment.getApplication();
		pm = PrefsManager.getInstance(app);
		me = TestSupport.signIn(app);
	}

	@Test
	public void foldersScreenAndModesThatRestartTheBackupService() {
		SettingsScreen s = new SettingsScreen(AutoBackupFrag.class);
		s.tap("prefs_backup_folders");
		assertEquals(BackupFolderListActivity.class.getName(),
				shadowOf(s.activity).getNextStartedActivity().getComponent().getClassName());

		// For the photo and video lists the row index is the stored mode: row 2 is stored as 2 and
		// summarised as Wi-Fi only.
		s.choose("prefs_backup_photos", 2);
		assertEquals(2, pm.getBackupPhotosCount(me));
		assertEquals("Wi-Fi only", s.summary("prefs_backup_photos"));
		// With photo backup on, the restart carries message type 1; once both lists are at 0 the
		// last change carries type 2.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(InstantUploadService.class.getName(), service.getComponent().getClassName());
		assertEquals(1, service.getIntExtra("tw.mivetra.flickrbot.INSTANT_UPLOAD_MSG_TYPE", 0));
		s.choose("prefs_backup_videos", 1);
		assertEquals(1, pm.getBackupVideosCount(me));
		s.choose("prefs_backup_photos", 0);
		// Cleared so that the next started service read below comes from turning videos off, not
		// from the earlier changes.
		shadowOf(app).clearStartedServices();
		s.choose("prefs_backup_videos", 0);
		assertEquals(2, shadowOf(app).getNextStartedService().getIntExtra("tw.mivetra.flickrbot.INSTANT_UPLOAD_MSG_TYPE", 0));

		// another account's modes: the lists check its entries, not the ones last shown
		FlickrAccount other = new FlickrAccount();
		// A second account with its own stored modes becomes the signed-in one before a fresh
		// screen is built.
		other.userId = "20000002@N00";
		pm.setLoggedInUser(other);
		pm.setBackupPhotos(other, 2);
		pm.setBackupVideos(other, 1);
		s = new SettingsScreen(AutoBackupFrag.class);
		assertEquals("Wi-Fi only", s.summary("prefs_backup_photos"));
		// The checked rows come from other's stored modes, not from the 0 values the first screen
		// last wrote for me.
		assertEquals(2, s.checkedRow("prefs_backup_photos"));
		assertEquals(1, s.checkedRow("prefs_backup_videos"));
	}

	@Test
	public void checkboxesAreKeptForTheAccount() {
		// Each of the four checkboxes is tapped once, so each flips from its default.
		SettingsScreen s = new SettingsScreen(AutoBackupFrag.class);
		for (String k : new String[] { "prefs_backup_while_charging_only", "prefs_backup_notification",
				"prefs_backup_delete_after_backup", "prefs_backup_privacy_hidden" }) {
			s.tap(k);
		}
		assertTrue(pm.isBackupWhileCharging(me) && pm.isBackupNotification(me) && pm.isBackupDeleteAfterBackup(me));
		// Hidden ends off after one tap, so it starts on for a new account, while the other three
		// start off.
		assertFalse(pm.isBackupPrivacyHidden(me));
	}

	@Test
	public void defaultSetByDateOrFromTheSetChooser() {
		SettingsScreen s = new SettingsScreen(AutoBackupFrag.class);
		// The chooser's reply is JSON with an id and a title; the screen stores it as the
		// account's default set and shows the title.
		Intent asked = s.chooseSet("prefs_backup_default_set", "{\"id\":\"72157600000000102\",\"title\":\"Home\"}");
		assertEquals(PhotosetChooseActivity.class.getName(), asked.getComponent().getClassName());
		// The backup screen asks the chooser to skip its prompt entry; the upload screen does not
		// send this extra.
		assertTrue(asked.getBooleanExtra("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_PROMPT", false));
		assertEquals("Home", pm.getBackupDefaultSet(me).title);
		assertEquals("Home", s.summary("prefs_backup_default_set"));

		// The notinset id is the no-set choice: the summary goes back to the default text instead
		// of showing the title.
		s.chooseSet("prefs_backup_default_set", "{\"id\":\"tw.mivetra.flickrbot.notinset\",\"title\":\" > none\"}");
		assertEquals(app.getString(R.string.prefs_backup_default_set_summary), s.summary("prefs_backup_default_set"));

		// By-date naming disables the default set entry while it is on, and a second tap enables
		// the entry again.
		s.tap("prefs_backup_default_set_by_date");
		assertTrue(pm.isBackupDefaultSetByDate(me));
		assertFalse(s.pref("prefs_backup_default_set").isEnabled());
		s.tap("prefs_backup_default_set_by_date");
		assertTrue(s.pref("prefs_backup_default_set").isEnabled());
	}

	@Test
	public void defaultTagsPrivacyAndSafetyAreKeptForTheAccount() {
		// Stored before the screen is built, so the safety list opens with that value checked.
		pm.setBackupPrivacySafety(me, 2);
		SettingsScreen s = new SettingsScreen(AutoBackupFrag.class);
		s.enterTags("prefs_backup_default_tags", "holiday");
		assertEquals("holiday", pm.getBackupDefaultTags(me));
		// enterTags returns the text the editor showed, which proves holiday was loaded back; the
		// empty entry then clears the tags to null.
		assertEquals("holiday", s.enterTags("prefs_backup_default_tags", ""));
		assertNull(pm.getBackupDefaultTags(me));
		assertEquals(app.getString(R.string.prefs_up_default_tags_summary), s.summary("prefs_backup_default_tags"));

		// Row 4 is checked for a new account, and in this list the row index is the stored value.
		assertEquals(4, s.checkedRow("prefs_backup_privacy_photo_video"));
		s.pick(0);
		assertEquals(0, pm.getBackupPrivacyPhotoVideo(me));
		assertEquals("Public", s.summary("prefs_backup_privacy_photo_video"));
		// Safety is stored one higher than its row: stored 2 shows row 1 checked, and picking row
		// 2 stores 3.
		assertEquals(1, s.checkedRow("prefs_backup_privacy_safety"));
		s.pick(2);
		assertEquals(3, pm.getBackupPrivacySafety(me));
		assertEquals("Restricted", s.summary("prefs_backup_privacy_safety"));
	}

	@Test
	public void signedOutEntriesAreDisabled() {
		// With no account, every entry in the list below must be disabled; the key is the
		// assertion message, so a failure names the entry.
		pm.clearLoggedInUser();
		SettingsScreen s = new SettingsScreen(AutoBackupFrag.class);
		for (String k : new String[] { "prefs_backup_folders", "prefs_backup_photos", "prefs_backup_videos",
				"prefs_backup_while_charging_only", "prefs_backup_notification", "prefs_backup_default_set_by_date",
				"prefs_backup_default_set", "prefs_backup_default_tags", "prefs_backup_delete_after_backup",
				"prefs_backup_privacy_photo_video", "prefs_backup_privacy_safety", "prefs_backup_privacy_hidden" }) {
			assertFalse(k, s.pref(k).isEnabled());
		}
	}
}
