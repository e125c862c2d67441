/*
 * Robolectric test of the backup folder list for a signed-in user with the backup setting set.
 * Folders are picked through the add dialog's chooser, stored per account in the database, and
 * announced to InstantUploadService by service-start intents. Every change is checked in the
 * adapter, in the stored entries and in the intent. The test polls because loading and saving
 * finish asynchronously.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tw.mivetra.flickrbot.ScreenTest.idle;
import static tw.mivetra.flickrbot.Transfers.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.InstantUploadService;

/** The backup folder list: add through the folder chooser, remove the selected ones, clear. */
@RunWith(RobolectricTestRunner.class)
public class BackupFolderListTest {

	FlickrAccount me;
	FlickrDatabaseHelper db;
	BackupFolderListActivity act;
	BackupFolderListFrag frag;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		me = TestSupport.signIn(app());
		PrefsManager.getInstance(app()).setBackupPhotos(me, 1);
		db = FlickrDatabaseHelper.getInstance(app());
	}

	void open() throws Exception {
		act = Robolectric.buildActivity(BackupFolderListActivity.class).setup().get();
		frag = (BackupFolderListFrag) act.getFragmentManager().findFragmentById(R.id.content_frame);
		// folderLoader becomes null once the stored folders are on screen, so the info message and
		// the adapter are final.
		TestSupport.waitUntil(() -> frag.folderLoader == null);
	}

	List<BackupFolder> stored() {
		return db.getMonitorEntries(me);
	}

	/** The dir the service was told about, for the message type asked. */
	static String told(int type) throws Exception {
		// Takes the next InstantUploadService start and checks its message type. The tests expect
		// 3 after an add and 4 after a remove or a clear.
		Intent i = Transfers.nextStart(InstantUploadService.class);
		assertEquals(type, i.getIntExtra("tw.mivetra.flickrbot.INSTANT_UPLOAD_MSG_TYPE", 0));
		return i.getStringExtra("tw.mivetra.flickrbot.EXTRA_FILE_DIR");
	}

	/** Picks a folder in the chooser by walking down from the storage root, then presses OK. */
	void choose(String... names) throws Exception {
		ScreenTest.menu(act, R.id.menu_add);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView dirs = (ListView) d.findViewById(R.id.filelist);
		for (String name : names) {
			// A one-slot array lets the lambda record the matching row, because a lambda can only
			// capture effectively final locals.
			final int[] row = { -1 };
			// Polls because the chooser fills its list after each click. A row matches when its
			// path's last segment equals the name.
			TestSupport.waitUntil(() -> {
				for (int i = 0; i < dirs.getAdapter().getCount(); i++) {
					if (new File((String) dirs.getAdapter().getItem(i)).getName().equals(name)) {
						row[0] = i;
						return true;
					}
				}
				return false;
			});
			dirs.performItemClick(null, row[0], row[0]);
			// After each click the chooser's label must name the folder just entered, which shows
			// the walk went down exactly one level.
			assertEquals(name, new File(((TextView) d.findViewById(R.id.label_dir)).getText().toString()).getName());
		}
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void foldersAreAddedThroughTheChooserAndRemoved() throws Exception {
		// The chooser walks from external storage, so storage must report mounted and hold
		// DCIM/Camera and Music for the walk to find them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		File camera = new File(root, "DCIM/Camera");
		camera.mkdirs();
		new File(root, "Music").mkdirs();
		open();
		assertEquals(app().getString(R.string.msg_no_backup_folders), frag.mInfoMsg.getText().toString());

		choose("DCIM", "Camera");
		TestSupport.waitUntil(() -> frag.adapter.getCount() == 1);
		assertEquals(camera.getAbsolutePath(), stored().get(0).path);
		assertEquals(camera.getAbsolutePath(), told(3));
		choose("Music");
		TestSupport.waitUntil(() -> frag.adapter.getCount() == 2);
		told(3);

		// the same folder again is refused
		choose("DCIM", "Camera");
		// Adding a duplicate shows the failure toast and leaves two stored entries.
		TestSupport.waitUntil(() -> app().getString(R.string.msg_fail_to_add_backup_folder)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, stored().size());

		// long-press selects; delete asks, then removes the selected folder only
		frag.itemLongClick(0);
		frag.onActionItemClicked(frag.actionMode, new RoboMenuItem(R.id.menu_delete));
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(() -> stored().size() == 1);
		// Row 0 is the camera folder, so the service is told to drop its path with type 4, and
		// only Music stays stored.
		assertEquals(camera.getAbsolutePath(), told(4));
		assertEquals(1, frag.adapter.getCount());
		assertEquals("Music", new File(stored().get(0).path).getName());

		// clear removes the rest
		ScreenTest.menu(act, R.id.menu_clear);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(() -> stored().isEmpty());
		assertEquals(0, frag.adapter.getCount());
		// Clear also sends a type 4 message, and its dir is not checked here.
		told(4);
	}
}
