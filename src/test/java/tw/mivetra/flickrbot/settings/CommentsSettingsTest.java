/*
 * Checks that the comments settings screen starts with show-description off and load-photos on,
 * and that tapping each checkbox once flips the global value PrefsManager returns, with no account
 * signed in.
 */
package tw.mivetra.flickrbot.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.database.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class CommentsSettingsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	@Test
	public void showDescriptionAndLoadPhotosToggle() {
		PrefsManager pm = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
		SettingsScreen s = new SettingsScreen(CommentsFrag.class);
		assertFalse(pm.isShowCommentDesc());
		assertTrue(pm.isLoadPhotos());
		s.tap("prefs_comment_show_desc");
		s.tap("prefs_comment_load_photos");
		assertTrue(pm.isShowCommentDesc());
		assertFalse(pm.isLoadPhotos());
	}
}
