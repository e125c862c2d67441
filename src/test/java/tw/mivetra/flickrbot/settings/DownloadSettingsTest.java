/*
 * Checks the download settings screen, DownloadFrag. The folder entry must open FileChooserDialog
 * and save the folder it returns. The list entries must save the value-array entry for the chosen
 * row, and five checkboxes must flip global PrefsManager values. setUp resets the shared
 * singletons and marks external storage as mounted before any screen is built.
 */
package tw.mivetra.flickrbot.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.filechooser.FileChooserDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadSettingsTest {

	Context ctx;
	PrefsManager pm;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		ctx = RuntimeEnvironment.getApplication();
		pm = PrefsManager.getInstance(ctx);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void folderOpensTheFolderChooserAndKeepsItsChoice() {
		SettingsScreen s = new SettingsScreen(DownloadFrag.class);
		// The starting path is both the entry's summary and the folder the chooser opens in.
		String start = pm.getDownloadPath();
		assertEquals(start, s.summary("prefs_dl_download_path"));
		s.tap("prefs_dl_download_path");
		FileChooserDialog chooser = null;
		// The chooser is found by type among the activity's fragments; if several match, the last
		// one wins.
		for (Fragment f : s.activity.getFragmentManager().getFragments()) {
			if (f instanceof FileChooserDialog) {
				chooser = (FileChooserDialog) f;
			}
		}
		assertEquals(start, chooser.getArguments().getString(FileChooserDialog.EXTRA_FILE_DIR));

		File trips = new File(start, "Trips");
		trips.mkdirs();
		AlertDialog d = (AlertDialog) chooser.getDialog();
		// as the chooser shows after the user opened the Trips folder
		((TextView) d.findViewById(R.id.label_dir)).setText(trips.getPath());
		// OK saves the folder the label shows, and idle lets the save and the summary update run.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SettingsScreen.idle();
		assertEquals(trips.getPath(), pm.getDownloadPath());
		assertEquals(trips.getPath(), s.summary("prefs_dl_download_path"));
	}

	@Test
	public void qualityAndFolderListsSaveTheChosenRow() {
		SettingsScreen s = new SettingsScreen(DownloadFrag.class);
		// Stored values come from the values arrays and summaries from the options arrays, so the
		// two differ for the same row.
		String[] photo = ctx.getResources().getStringArray(R.array.prefs_dl_photo_quality_options_values);
		String[] video = ctx.getResources().getStringArray(R.array.prefs_dl_video_quality_options_values);
		String[] folders = ctx.getResources().getStringArray(R.array.prefs_dl_folder_options);
		assertEquals("Best", s.summary("prefs_dl_photo_quality"));
		s.choose("prefs_dl_photo_quality", 2);
		assertEquals(photo[2], pm.getPhotoQuality());
		assertEquals(ctx.getResources().getStringArray(R.array.prefs_dl_photo_quality_options)[2],
				s.summary("prefs_dl_photo_quality"));
		s.choose("prefs_dl_video_quality", 3);
		assertEquals(video[3], pm.getVideoQuality());
		assertEquals(folders[0], s.summary("prefs_dl_folder"));
		// The folder list stores the row index as an int, here 3, not a string from a values
		// array.
		s.choose("prefs_dl_folder", 3);
		assertEquals(3, pm.getDownloadFolder());
		assertEquals(folders[3], s.summary("prefs_dl_folder"));
	}

	@Test
	public void checkboxesReadByTheQueueToggle() {
		SettingsScreen s = new SettingsScreen(DownloadFrag.class);
		// Each checkbox starts off, so one tap each leaves all five on.
		for (String k : new String[] { "prefs_dl_use_title_as_filename", "prefs_dl_overwrite_file",
				"prefs_dl_added_paused", "prefs_dl_keep_queue", "prefs_dl_view" }) {
			s.tap(k);
		}
		assertTrue(pm.isUseTitleAsFilename() && pm.isOverwriteFile() && pm.isAddedPaused() && pm.isKeepQueue()
				&& pm.isDownloadView());
	}
}
