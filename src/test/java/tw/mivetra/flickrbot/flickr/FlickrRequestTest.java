/*
 * Checks the request layer against FlickrStandIn. setUp clears the singletons, starts and resets
 * FlickrStandIn, keeps its Store so tests can change data on the serving side, and signs the
 * seeded user in. The tests change a title in the store between calls and compare what each call
 * returns. That shows which answers come from the reply cache and which from a fresh call.
 */
package tw.mivetra.flickrbot.flickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.FlickrStandIn;
import standin.Store;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.dao.Collections;
import tw.mivetra.flickrbot.flickr.collection.CollectionTreeRequest;
import tw.mivetra.flickrbot.flickr.people.PeoplePhotosApi;
import tw.mivetra.flickrbot.flickr.photo.GetInfoRequest;
import tw.mivetra.flickrbot.flickr.photo.PhotoInfoResponse;
import tw.mivetra.flickrbot.task.ClearCacheTask;

/** What every call rests on: the jsonFlickrApi wrapper, the error stat, the reply cache; the collections tree. */
@RunWith(RobolectricTestRunner.class)
public class FlickrRequestTest {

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
	public void theJsonpWrapperIsTakenOffAndBareJsonKept() {
		FlickrRequest r = new FlickrRequest(ctx);
		// The leading space and trailing newline show that the wrapper is found inside surrounding
		// whitespace. parseResponse passes bare JSON through unchanged.
		assertEquals("{\"stat\":\"ok\"}", r.extractJson(" jsonFlickrApi({\"stat\":\"ok\"})\n"));
		assertEquals("{\"stat\":\"ok\"}", r.parseResponse("{\"stat\":\"ok\"}"));
	}

	@Test
	public void aFailStatGivesCodeAndMessageAndNoData() throws Exception {
		// The store holds no photo 999, so the answer is a fail stat. The code 1 and the message
		// come from that answer.
		PhotoInfoResponse r = new GetInfoRequest(ctx).getInfoById("999");
		assertTrue(r.hasError() && r.isFailed());
		assertEquals(1, r.getErrorCode());
		assertEquals("Photo \"999\" not found (invalid ID)", r.getError());
		assertNull(r.getData());

		// A bare ok stat leaves no error message.
		ApiResponse ok = new ApiResponse();
		ok.parseJson("{\"stat\":\"ok\"}");
		assertNull(ok.getErrorMessage());
	}

	@Test
	public void photoPagesComeFromTheCacheUntilPageOneReloads() throws Exception {
		PeoplePhotosApi api = new PeoplePhotosApi(ctx);
		assertEquals("Waves", ((PhotoList) api.getPhotos(Store.ME, 1, false, true).getData()).photos.get(0).title);
		// Store.VIDEO is the first photo of ME's list. Renaming it on the serving side shows
		// whether a later answer was fetched (Surf) or cached (Waves).
		store.photo(Store.VIDEO).title = "Surf";
		// Same arguments as the first call, so the answer is still the cached Waves.
		assertEquals("Waves", ((PhotoList) api.getPhotos(Store.ME, 1, false, true).getData()).photos.get(0).title);
		// the public-only list is cached under its own key
		assertEquals("Surf", ((PhotoList) api.getPhotos(Store.ME, 1, true, true).getData()).photos.get(0).title);
		// The two-argument call for page 1 reloads and sees the new title.
		assertEquals("Surf", ((PhotoList) api.getPhotos(1, false).getData()).photos.get(0).title);
	}

	@Test
	public void collectionsTreeIsCachedUntilRefreshedOrTheCacheIsCleared() throws Exception {
		CollectionTreeRequest req = new CollectionTreeRequest(ctx);
		Collections tree = (Collections) req.fetchCollectionTree(true).getResult();
		assertEquals("Travels and home", tree.collections.get(0).title);
		assertEquals(2, tree.collections.get(0).sets.size());

		store.collection(Store.COLLECTION).title = "Trips";
		// With true the cached tree comes back, still titled Travels and home; with false the tree
		// is fetched again and shows Trips.
		assertEquals("Travels and home", ((Collections) req.fetchCollectionTree(true).getResult()).collections.get(0).title);
		assertEquals("Trips", ((Collections) req.fetchCollectionTree(false).getResult()).collections.get(0).title);

		store.collection(Store.COLLECTION).title = "Journeys";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ClearCacheTask clear = new ClearCacheTask(ctx);
		clear.execute();
		// Polled until FINISHED, because the next fetch with true can only miss the cache and read
		// Journeys once the clearing is over.
		TestSupport.waitUntil(() -> clear.getStatus() == android.os.AsyncTask.Status.FINISHED);
		assertEquals("Journeys", ((Collections) req.fetchCollectionTree(true).getResult()).collections.get(0).title);
	}
}
