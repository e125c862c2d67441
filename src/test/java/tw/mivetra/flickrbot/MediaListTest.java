/*
 * Runs the local media picker against a fake MediaStore provider whose rows come from two static
 * path lists, so each test controls which files exist. The file helper creates real empty files
 * under a temporary folder and records their paths; the picker activity then queries the provider
 * and builds its grid. The open helper polls until the content frame holds a picker fragment with
 * a filled adapter. The tests then drive item clicks, action-mode menu items and folder context
 * items, and read the activity result for the upload paths.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The local media picker: MediaStore files by folder, multi-select and folder upload. */
@RunWith(RobolectricTestRunner.class)
public class MediaListTest {

	/** MediaStore stand-in: images and videos are the files of these lists. */
	public static class FakeMedia extends ContentProvider {
		/**
		 * Static so the provider instance that Robolectric creates and the tests share one set of
		 * files; setUp clears both lists, because otherwise paths would carry over between tests.
		 */
		static final List<String> images = new ArrayList<>(), videos = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		/**
		 * The provider reads the lists when it is queried, so files added after the activity
		 * starts still appear in the next list that is built.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			// Only the external video URI returns videos; every other URI, the image URI included,
			// returns the images.
			List<String> files = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? videos : images;
			// Each row has three values (index in its list as id, file name, absolute path), so it
			// fits only a three-column projection, since MatrixCursor rejects rows of another
			// length. Images and videos both number from 0, so ids repeat across the two lists,
			// and indexOf gives a duplicated path the id of its first entry.
			for (String f : files) c.addRow(new Object[] {files.indexOf(f), new File(f).getName(), f});
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FakeMedia.images.clear();
		FakeMedia.videos.clear();
		// Registers the provider under the MediaStore authority, so media queries from the picker
		// reach FakeMedia.
		Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
	}

	/**
	 * Creates the parent folders and an empty file, then records the absolute path, so the path
	 * the picker reports equals the returned string. The order of calls sets each file's id and
	 * its place in the list.
	 */
	private String file(List<String> list, String path) throws Exception {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		f.createNewFile();
		list.add(f.getAbsolutePath());
		return f.getAbsolutePath();
	}

	/**
	 * Waits for a fragment whose adapter has at least one item, then looks it up again, because
	 * the fragment found inside the lambda is not kept.
	 */
	private MediaListFrag open(Activity act) throws Exception {
		TestSupport.waitUntil(() -> {
			MediaListFrag f = (MediaListFrag) act.getFragmentManager().findFragmentById(R.id.content_frame);
			return f != null && f.adapter != null && f.adapter.getCount() > 0;
		});
		return (MediaListFrag) act.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Uses position as both row position and id and leaves the target view null, so a handler that
	 * reads AdapterContextMenuInfo sees the chosen row.
	 */
	private static RoboMenuItem contextItem(int id, final int position) {
		return new RoboMenuItem(id) {
			@Override public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	@Test
	public void filesOfOneFolderAreSelectedAndReturnedAsUploadItems() throws Exception {
		String a = file(FakeMedia.images, "DCIM/a.jpg");
		file(FakeMedia.images, "DCIM/b.jpg");
		String v = file(FakeMedia.videos, "DCIM/c.mp4");
		Activity act = Robolectric.buildActivity(MediaListActivity.class).setup().get();
		MediaListFrag frag = open(act);
		// All three files sit in one folder, so the grid lists the files themselves and the top
		// panel with the folder path stays hidden.
		assertEquals(3, frag.adapter.getCount());
		assertEquals(View_GONE, frag.mTopPanel.getVisibility());

		frag.mGridView.performItemClick(null, 0, 0);
		frag.mGridView.performItemClick(null, 2, 2);
		// Tapping rows 0 and 2 starts the action mode, and its title is the number of selected
		// items.
		assertEquals("2", frag.actionMode.getTitle().toString());
		// select all, invert (nothing left ends the mode), then pick two again and upload
		frag.onActionItemClicked(frag.actionMode, frag.actionMode.getMenu().findItem(R.id.menu_select_all));
		assertEquals("3", frag.actionMode.getTitle().toString());
		// Tapping row 1, b.jpg, clears it after select all, so a.jpg and c.mp4 stay selected.
		frag.mGridView.performItemClick(null, 1, 1);
		frag.onActionItemClicked(frag.actionMode, frag.actionMode.getMenu().findItem(R.id.menu_upload));

		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		// The upload extra holds the selected paths in grid order, images before the video here.
		assertEquals(Arrays.asList(a, v),
				shadowOf(act).getResultIntent().getStringArrayListExtra("tw.mivetra.flickrbot.EXTRA_UPLOAD_ITEMS"));
		assertTrue(act.isFinishing());
	}

	@Test
	public void severalFoldersListFoldersThatOpenOrUploadWhole() throws Exception {
		String a = file(FakeMedia.images, "DCIM/a.jpg");
		String b = file(FakeMedia.images, "Pictures/b.jpg");
		Activity act = Robolectric.buildActivity(MediaListActivity.class).setup().get();
		MediaListFrag top = open(act);
		String dcim = new File(a).getParent();
		// With files in two folders, the first list holds the folder paths, not the files.
		assertEquals(Arrays.asList(dcim, new File(tmp.getRoot(), "Pictures").getAbsolutePath()),
				top.adapter.getItems());

		// tapping a folder pushes its own list, with the path in the top panel
		top.mGridView.performItemClick(null, 0, 0);
		// The tap replaces the fragment in the content frame, so the test waits for a different
		// one before it reads the inner list.
		TestSupport.waitUntil(() -> act.getFragmentManager().findFragmentById(R.id.content_frame) != top);
		MediaListFrag inner = open(act);
		assertEquals(Arrays.asList(a), inner.adapter.getItems());
		assertEquals(dcim, inner.mCountMsg.getText().toString());
		// Back: the folder list again
		assertTrue(act.getFragmentManager().popBackStackImmediate());
		assertEquals(top, act.getFragmentManager().findFragmentById(R.id.content_frame));
		// a folder with its own files and a subfolder lists both, not itself again
		String sub = new File(file(FakeMedia.images, "Pictures/sub/c.jpg")).getParent();
		top.mGridView.performItemClick(null, 1, 1);
		TestSupport.waitUntil(() -> act.getFragmentManager().findFragmentById(R.id.content_frame) != top);
		// Pictures now holds b.jpg and the folder sub, so its list shows the file first and then
		// the subfolder.
		assertEquals(Arrays.asList(b, sub), open(act).adapter.getItems());
		assertTrue(act.getFragmentManager().popBackStackImmediate());

		// a folder's context menu uploads all its files
		top.onContextItemSelected(contextItem(R.id.menu_upload, 0));
		TestSupport.waitUntil(act::isFinishing);
		assertEquals(Arrays.asList(a),
				shadowOf(act).getResultIntent().getStringArrayListExtra("tw.mivetra.flickrbot.EXTRA_UPLOAD_ITEMS"));
	}

	/**
	 * Same value as View.GONE, used by the first test's top-panel check.
	 */
	private static final int View_GONE = android.view.View.GONE;
}
