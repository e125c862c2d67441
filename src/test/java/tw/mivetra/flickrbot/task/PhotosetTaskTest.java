/*
 * Checks the set list, one set's info, and each PhotosetTask action against FlickrStandIn's Store.
 * The action number selects the call: 1 creates, 2 adds, 3 removes, 4 sets the primary, 5 edits
 * the title, 6 deletes, 7 orders the sets, 8 orders the photos, 9 moves photos into a new set, and
 * 10 moves them to another set. The progress field collects the task's "i/n" messages; JUnit
 * builds a new test instance per test method, so it starts empty in every test.
 */
package tw.mivetra.flickrbot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
import tw.mivetra.flickrbot.dao.PhotosetInfo;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetInfoRequest;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetListRequest;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetsPage;

/** Sets: the list and one set's info, and every PhotosetTask action. */
@RunWith(RobolectricTestRunner.class)
public class PhotosetTaskTest {

	private Context ctx;
	private Store store;
	private final List<String> progress = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn standIn = FlickrStandIn.start();
		standIn.reset();
		store = standIn.store();
		ctx = RuntimeEnvironment.getApplication();
		TestSupport.signIn(ctx);
	}

	@SuppressWarnings("unchecked")
	private Object run(int action, String... args) throws Exception {
		PhotosetTask task = new PhotosetTask(ctx, action);
		task.setProgressListener(m -> progress.add((String) m));
		return TestSupport.run(task, (Object[]) args);
	}

	private List<String> photos(String set) {
		return store.photoset(set).photos;
	}

	@Test
	public void listAndInfo() throws Exception {
		PhotosetsPage page = (PhotosetsPage) new PhotosetListRequest(ctx).getList(null, 1).getData();
		assertEquals(2, page.photosets.size());
		assertEquals("Seaside", page.photosets.get(0).title);
		PhotosetInfo info = (PhotosetInfo) new PhotosetInfoRequest(ctx).getInfo(Store.SET_HOME).getData();
		// SET_HOME starts with 4 photos, with GARDEN as primary.
		assertEquals(4, info.count_photos);
		assertEquals(Store.P_GARDEN, info.primary);
	}

	@Test
	public void createAddRemovePrimaryEditOrderAndDelete() throws Exception {
		assertNull(run(1, "Lights", "After dark", Store.P_LIGHTS, Store.P_RAIN, Store.P_GARDEN));
		assertEquals(List.of("1/3", "2/3", "3/3"), progress);
		// The set just created is listed first for ME.
		String id = store.setsOf(Store.ME).get(0).id;
		assertEquals(List.of(Store.P_LIGHTS, Store.P_RAIN, Store.P_GARDEN), photos(id));

		assertNull(run(2, id, Store.P_TRAIL, Store.P_RAIN));
		assertNull(run(3, id, Store.P_GARDEN));
		assertNull(run(4, id, Store.P_TRAIL));
		assertNull(run(5, id, "Night lights"));
		assertNull(run(8, id, Store.P_TRAIL + "," + Store.P_LIGHTS));
		Store.Photoset set = store.photoset(id);
		// Adding TRAIL and RAIN gives LIGHTS, RAIN, GARDEN, TRAIL, since RAIN is not duplicated.
		// Removing GARDEN leaves LIGHTS, RAIN, TRAIL. Ordering by "TRAIL,LIGHTS" puts those two
		// first and keeps the unlisted RAIN after them.
		assertEquals(List.of(Store.P_TRAIL, Store.P_LIGHTS, Store.P_RAIN), set.photos);
		assertEquals(Store.P_TRAIL, set.primary);
		assertEquals("Night lights", set.title);

		// Action 7 takes the comma-separated set order, and the first id listed becomes ME's first
		// set.
		assertNull(run(7, Store.SET_HOME + "," + Store.SET_SEASIDE));
		assertEquals(Store.SET_HOME, store.setsOf(Store.ME).get(0).id);
		assertNull(run(6, id));
		assertNull(store.photoset(id));
	}

	@Test
	public void movePhotosToANewSetAndToAnother() throws Exception {
		// The arguments are the source set, title, empty description, then the photos. Progress
		// counts only the photos moved: 2 here.
		assertNull(run(9, Store.SET_HOME, "Indoors", "", Store.P_DINNER, Store.P_BOOKSHOP));
		assertEquals(List.of("1/2", "2/2"), progress);
		String id = store.setsOf(Store.ME).get(0).id;
		assertEquals(List.of(Store.P_DINNER, Store.P_BOOKSHOP), photos(id));
		// SET_HOME keeps its other two photos, in their order.
		assertEquals(List.of(Store.P_GARDEN, Store.P_TRAIL), photos(Store.SET_HOME));

		assertNull(run(10, Store.SET_HOME, Store.SET_SEASIDE, Store.P_TRAIL));
		assertEquals(List.of(Store.P_GARDEN), photos(Store.SET_HOME));
		// TRAIL is appended to SET_SEASIDE after its existing three photos, at index 3.
		assertEquals(Store.P_TRAIL, photos(Store.SET_SEASIDE).get(3));
	}
}
