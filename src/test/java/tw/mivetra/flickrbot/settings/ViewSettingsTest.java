/*
 * Drives the view settings screen built from ViewFrag through SettingsScreen, and checks each
 * change against what PrefsManager and AppConfig return afterwards. setUp resets the singletons
 * before fetching pm, so every test starts from default preferences. List preferences are driven
 * with choose or with tap and pick on the latest AlertDialog. Photos-per-page opens its dialog as
 * a DialogFragment and is driven through the PerPage wrapper. The cache test has to poll with
 * TestSupport.waitUntil, because both the size summary and the file deletion finish later than the
 * tap.
 */
package tw.mivetra.flickrbot.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.config.AppConfig;
import tw.mivetra.flickrbot.database.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class ViewSettingsTest {

	Context ctx;
	PrefsManager pm;

	@Before
	public void setUp() throws Exception {
		// This runs before getInstance, so pm is whatever instance exists after the reset rather
		// than one left over from an earlier test.
		TestSupport.resetSingletons();
		ctx = RuntimeEnvironment.getApplication();
		pm = PrefsManager.getInstance(ctx);
	}

	@Test
	public void defaultPageIsKeptSignedOutAndPerUser() {
		SettingsScreen s = new SettingsScreen(ViewFrag.class);
		// While signed out, the summary starts on the interestingness label, and choosing row 1
		// stores 1002 and moves the summary to the recent label.
		assertEquals(ctx.getString(R.string.menu_main_drawer_interestingness), s.summary("prefs_view_default_page"));
		s.choose("prefs_view_default_page", 1);
		assertEquals(1002, pm.getDefaultPage());
		assertEquals(ctx.getString(R.string.menu_main_drawer_recent), s.summary("prefs_view_default_page"));

		TestSupport.signIn(ctx);
		// The screen is rebuilt after signing in, and the same key then opens an 11-row dialog
		// with row 8 preselected.
		s = new SettingsScreen(ViewFrag.class);
		s.tap("prefs_view_default_page");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(11, d.getListView().getCount());
		assertEquals(8, d.getListView().getCheckedItemPosition());
		// pick acts on the dialog opened by the tap above, so row 0 here stores 500.
		s.pick(0);
		assertEquals(500, pm.getDefaultPage());
		assertEquals(ctx.getString(R.string.menu_main_drawer_photostream), s.summary("prefs_view_default_page"));

		// After signing out, getDefaultPage returns 1002 again, the value chosen while signed out,
		// not the 500 just picked while signed in.
		pm.clearLoggedInUser();
		assertEquals(1002, pm.getDefaultPage());
	}

	@Test
	public void photoQualityAndTitleToolbarListsSaveTheChosenRow() {
		SettingsScreen s = new SettingsScreen(ViewFrag.class);
		assertEquals("1024 px", s.summary("pref_view_photo_quality"));
		// Photo quality is stored as the row index itself: row 4 reads back as 4 from
		// AppConfig.getImageQuality.
		s.choose("pref_view_photo_quality", 4);
		assertEquals(4, AppConfig.getImageQuality(ctx));
		assertEquals("2048 px", s.summary("pref_view_photo_quality"));

		assertEquals("Auto hide", s.summary("prefs_view_hide_title_toolbar"));
		// The toolbar setting stores a value that differs from the row: row 2 reads back as 3.
		s.choose("prefs_view_hide_title_toolbar", 2);
		assertEquals(3, pm.getHideTitleToolbar());
		assertEquals("Never hide", s.summary("prefs_view_hide_title_toolbar"));
	}

	/**
	 * Taps the preference, then returns the first DialogFragment found in the activity's fragment
	 * manager. If none is found it throws AssertionError, so a dialog that failed to open fails
	 * the test here.
	 */
	static PerPage openPerPage(SettingsScreen s) {
		s.tap("prefs_view_photos_per_page");
		for (Fragment f : s.activity.getFragmentManager().getFragments()) {
			if (f instanceof DialogFragment) {
				return new PerPage((AlertDialog) ((DialogFragment) f).getDialog());
			}
		}
		throw new AssertionError("no dialog");
	}

	/**
	 * The views are looked up once in the constructor, so a PerPage only works for the dialog it
	 * was built from. Each reopen in the tests needs a fresh openPerPage.
	 */
	static class PerPage {
		final AlertDialog dialog;
		final EditText text;
		final SeekBar bar;

		PerPage(AlertDialog d) {
			dialog = d;
			text = (EditText) d.findViewById(R.id.prefs_photos_per_page_text);
			bar = (SeekBar) d.findViewById(R.id.prefs_photos_per_page_seekbar);
		}

		/**
		 * SettingsScreen.idle runs after the positive click so that callers can read the saved
		 * preference and summary straight away.
		 */
		void ok() {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			SettingsScreen.idle();
		}
	}

	@Test
	public void photosPerPageBySeekbarOrTypedNumber() {
		SettingsScreen s = new SettingsScreen(ViewFrag.class);
		assertEquals("100 photos per page", s.summary("prefs_view_photos_per_page"));
		PerPage d = openPerPage(s);
		assertEquals("100", d.text.getText().toString());
		// A single DPAD_RIGHT step moves the count from 100 to 120, so one bar step is 20 photos.
		d.bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals("120", d.text.getText().toString());
		d.ok();
		assertEquals(120, pm.getPhotosPerPage());
		assertEquals("120 photos per page", s.summary("prefs_view_photos_per_page"));

		d = openPerPage(s);
		d.text.setText("350");
		d.text.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Typing 350 and pressing DONE moves the bar to progress 250, which is consistent with the
		// bar being offset by 100 from the count.
		assertEquals(250, d.bar.getProgress());
		d.ok();
		assertEquals(350, pm.getPhotosPerPage());
		assertEquals("350 photos per page", s.summary("prefs_view_photos_per_page"));

		d = openPerPage(s);
		// Cancelling leaves the stored 350 untouched.
		d.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(350, pm.getPhotosPerPage());
	}

	@Test
	public void photosPerPageRefusesHarmlessWrongEntries() {
		SettingsScreen s = new SettingsScreen(ViewFrag.class);
		PerPage d = openPerPage(s);
		d.text.setText("400");
		// Edits that would make 4000, add a letter, or make 6400 are each refused, and the text
		// stays at 400.
		d.text.getText().append("0");
		d.text.getText().append("x");
		d.text.getText().insert(0, "6");
		assertEquals("400", d.text.getText().toString());
		d.text.setText("500");
		assertEquals("500", d.text.getText().toString());
		// 500 is still accepted, but 501 empties the field instead of keeping the previous text.
		d.text.setText("501");
		assertEquals("", d.text.getText().toString());
		// DONE on an empty field fills in 100.
		d.text.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("100", d.text.getText().toString());
		// A value below the accepted range, such as 42, also becomes 100 on DONE, and that 100 is
		// what ok saves.
		d.text.setText("42");
		d.text.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("100", d.text.getText().toString());
		d.ok();
		assertEquals(100, pm.getPhotosPerPage());
	}

	@Test
	public void clearCacheShowsTheSizeThenEmptiesTheCache() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = ctx.getExternalCacheDir();
		FileOutputStream out = new FileOutputStream(new File(dir, "img.jpg"));
		// 3 * 1024 = 3072 bytes is what the summary later shows as "3.00 KB".
		out.write(new byte[3 * 1024]);
		out.close();

		final SettingsScreen s = new SettingsScreen(ViewFrag.class);
		// The size summary is not ready when the screen opens, so this polls until it matches.
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Cache size: 3.00 KB".equals(s.summary("prefs_view_clearcache"));
			}
		});
		s.tap("prefs_view_clearcache");
		assertEquals(ctx.getString(R.string.msg_clear_cache_done), ShadowToast.getTextOfLatestToast());
		// The summary reads 0 Bytes as soon as the tap returns, but the files may still be on
		// disk, so the directory is polled separately below.
		assertEquals("Cache size: 0 Bytes", s.summary("prefs_view_clearcache"));
		final File cache = dir;
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cache.listFiles().length == 0;
			}
		});
	}

	@Test
	public void checkboxesReadByTheGridsAndViewerToggle() {
		SettingsScreen s = new SettingsScreen(ViewFrag.class);
		String[] keys = { "prefs_view_show_totals", "prefs_view_show_title", "prefs_view_show_owner",
				"prefs_view_show_fav_comments_cnt", "prefs_view_show_fav_comments_list" };
		// The before and after getter arrays must stay in the same order as keys, because index i
		// pairs a key with its getter.
		boolean[] before = { pm.isShowTotals(), pm.isShowTitle(), pm.isShowOwner(), pm.isShowFavCommentsCount(),
				pm.isShowFavCommentsList() };
		for (int i = 0; i < keys.length; i++) {
			// Each checkbox must start out matching its PrefsManager getter. One tap per key must
			// then flip every getter.
			assertEquals(keys[i], before[i], ((CheckBoxPreference) s.pref(keys[i])).isChecked());
			s.tap(keys[i]);
		}
		boolean[] after = { pm.isShowTotals(), pm.isShowTitle(), pm.isShowOwner(), pm.isShowFavCommentsCount(),
				pm.isShowFavCommentsList() };
		for (int i = 0; i < keys.length; i++) {
			assertTrue(keys[i], before[i] != after[i]);
		}
	}
}
