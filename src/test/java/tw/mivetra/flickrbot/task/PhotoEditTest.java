/*
 * Checks the calls that change photos: DeletePhotosTask, AddTagsTask, and the meta, permission and
 * safety requests used by the edit screen. Each result is checked both through its return value
 * and through the Store photo in FlickrStandIn. The Store photo object is changed in place, so p
 * can be read once and checked again after later calls.
 */
package tw.mivetra.flickrbot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.FlickrStandIn;
import standin.Store;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.dao.SetPermsRspData;
import tw.mivetra.flickrbot.flickr.photo.SetMetaRequest;
import tw.mivetra.flickrbot.flickr.photo.SetPermsRequest;
import tw.mivetra.flickrbot.flickr.photo.SetSafetyLevelRequest;

/** Changing photos: delete, add tags, and the title, permission and safety calls of the edit screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditTest {

	private Context ctx;
	private Store store;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn standIn = FlickrStandIn.start();
		standIn.reset();
		store = standIn.store();
		ctx = RuntimeEnvironment.getApplication();
		TestSupport.signIn(ctx);
	}

	@Test
	public void deleteStopsAtTheFirstFailure() throws Exception {
		DeletePhotosTask task = new DeletePhotosTask(ctx);
		List<String> progress = new ArrayList<>();
		// The listener gets an "i/n" string for each photo attempted.
		task.setProgressListener(progress::add);
		String r = TestSupport.run(task, Store.P_GARDEN, Store.P_DESERT, Store.P_TRAIL);
		assertTrue(r.contains(Store.P_DESERT));
		// GARDEN is deleted ("1/3") and DESERT fails ("2/3"). TRAIL is never attempted, and the
		// returned error names DESERT.
		assertEquals(List.of("1/3", "2/3"), progress);
		assertNull(store.photo(Store.P_GARDEN));
		assertNotNull(store.photo(Store.P_DESERT));
		assertNotNull(store.photo(Store.P_TRAIL));
	}

	@Test
	public void addTagsAndEditTitlePermissionsAndSafety() throws Exception {
		assertNull(TestSupport.run(new AddTagsTask(ctx), Store.P_TRAIL, "clouds \"high road\""));
		// Quoted words stay together as one tag, so this string gives the two tags "clouds" and
		// "high road".
		assertTrue(store.photo(Store.P_TRAIL).tags.containsAll(List.of("clouds", "high road")));

		// An empty description is accepted alongside the new title.
		assertNull(new SetMetaRequest(ctx).setMeta(Store.P_TRAIL, "Above the clouds", "").getError());
		assertEquals("Above the clouds", store.photo(Store.P_TRAIL).title);

		// With the arguments 0, 1, 0, 1, 0 the photo ends up not public, visible to friends, with
		// permComment 1 and permAddMeta 0. The response carries the photo's originalsecret.
		SetPermsRspData perms = new SetPermsRequest(ctx).setPerms(Store.P_TRAIL, 0, 1, 0, 1, 0).getData();
		Store.Photo p = store.photo(Store.P_TRAIL);
		assertEquals(p.originalSecret, perms.originalsecret);
		assertFalse(p.isPublic);
		assertTrue(p.isFriend);
		assertEquals(1, p.permComment);
		assertEquals(0, p.permAddMeta);

		assertNull(new SetSafetyLevelRequest(ctx).setSafetyLevel(Store.P_TRAIL, 2, true).getError());
		// Level 2 passed to setSafetyLevel is stored as safety 1, and true sets hidden.
		assertEquals(1, p.safety);
		assertTrue(p.hidden);
	}
}
