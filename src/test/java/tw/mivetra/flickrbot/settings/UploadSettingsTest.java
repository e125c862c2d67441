/*
 * Checks the upload defaults screen, UploadFrag, whose five entries are listed in KEYS and
 * addressed by index in the tests. Values are kept per signed-in account, and the screen shows the
 * account's values even when the plain preference keys hold other ones. setUp resets the shared
 * singletons and signs in, so each test has an account to write to.
 */
package tw.mivetra.flickrbot.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.mivetra.flickrbot.PhotosetChooseActivity;
import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class UploadSettingsTest {

	/**
	 * Order matters: the tests use KEYS[0] for the set, [1] for tags, [2] for privacy, [3] for
	 * safety and [4] for hidden.
	 */
	static final String[] KEYS = { "prefs_up_default_set", "prefs_up_default_tags", "prefs_up_privacy_photo_video",
			"prefs_up_privacy_safety", "prefs_up_privacy_hidden" };

	Context ctx;
	PrefsManager pm;
	FlickrAccount me;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		ctx = RuntimeEnvironment.getApplication();
		pm = PrefsManager.getInstance(ctx);
		me = TestSupport.signIn(ctx);
	}

	@Test
	public void defaultSetComesFromTheSetChooser() {
		SettingsScreen s = new SettingsScreen(UploadFrag.class);
		assertEquals(ctx.getString(R.string.prefs_up_default_set_summary), s.summary(KEYS[0]));
		Intent asked = s.chooseSet(KEYS[0], "{\"id\":\"72157600000000101\",\"title\":\"Seaside\"}");
		assertEquals(PhotosetChooseActivity.class.getName(), asked.getComponent().getClassName());
		// Unlike the backup screen, no skip-prompt extra is sent, and the prompt id used below is
		// a choice this screen accepts.
		assertFalse(asked.hasExtra("tw.mivetra.flickrbot.EXTRA_SETS_SKIP_PROMPT"));
		assertEquals("72157600000000101", pm.getUpDefaultSet(me).id);
		assertEquals("Seaside", s.summary(KEYS[0]));

		// The prompt id is stored as it is, and the summary shows the second summary text instead
		// of the title.
		s.chooseSet(KEYS[0], "{\"id\":\"tw.mivetra.flickrbot.prompt\",\"title\":\" > Ask\"}");
		assertEquals("tw.mivetra.flickrbot.prompt", pm.getUpDefaultSet(me).id);
		assertEquals(ctx.getString(R.string.prefs_up_default_set_summary_2), s.summary(KEYS[0]));
	}

	@Test
	public void defaultTagsAreEditedAndKept() {
		SettingsScreen s = new SettingsScreen(UploadFrag.class);
		assertEquals(ctx.getString(R.string.prefs_up_default_tags_summary), s.summary(KEYS[1]));
		// The editor starts empty for a new account.
		assertEquals("", s.enterTags(KEYS[1], "sea sunset"));
		assertEquals("sea sunset", pm.getUpDefaultTags(me));
		assertEquals("sea sunset", s.summary(KEYS[1]));
		// A single space is stored as typed, yet the summary falls back to the default text, as it
		// does when there are no tags.
		assertEquals("sea sunset", s.enterTags(KEYS[1], " "));
		assertEquals(" ", pm.getUpDefaultTags(me));
		assertEquals(ctx.getString(R.string.prefs_up_default_tags_summary), s.summary(KEYS[1]));
	}

	@Test
	public void privacySafetyAndHiddenAreKeptForTheAccount() {
		pm.setUpPrivacyPhotoVideo(me, 2);
		pm.setUpPrivacySafety(me, 3);
		// the plain keys still hold what another account chose
		pm.getPrefs().edit().putString(KEYS[2], "0").putString(KEYS[3], "1").commit();
		SettingsScreen s = new SettingsScreen(UploadFrag.class);
		// Privacy rows equal stored values: stored 2 is row 2, and picking row 4 stores 4, shown
		// as Private.
		assertEquals(2, s.checkedRow(KEYS[2]));
		s.pick(4);
		assertEquals(4, pm.getUpPrivacyPhotoVideo(me));
		assertEquals("Private", s.summary(KEYS[2]));
		// Safety rows are one below the stored value: stored 3 is row 2, and picking row 1 stores
		// 2, shown as Moderate.
		assertEquals(2, s.checkedRow(KEYS[3]));
		s.pick(1);
		assertEquals(2, pm.getUpPrivacySafety(me));
		assertEquals("Moderate", s.summary(KEYS[3]));
		s.tap(KEYS[4]);
		// One tap turns hidden off, so it starts on for the account.
		assertFalse(pm.isUpPrivacyHidden(me));
	}

	@Test
	public void signedOutEntriesAreDisabled() {
		// With no signed-in account, every upload default entry must be disabled.
		pm.clearLoggedInUser();
		SettingsScreen s = new SettingsScreen(UploadFrag.class);
		for (String k : KEYS) {
			assertFalse(k, s.pref(k).isEnabled());
		}
	}
}
