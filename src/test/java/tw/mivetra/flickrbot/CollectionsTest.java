/*
 * Robolectric tests of browsing collections, reached through the collections menu item on the sets
 * screen. A collection with children opens another CollectionsFrag level in the same activity, and
 * a leaf opens a PhotosetsFrag listing its sets, each step adding a back stack entry. Tests change
 * the shared store before acting, so the screens pick up the changes when they load or refresh.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import java.util.Arrays;

import standin.Store;
import tw.mivetra.flickrbot.dao.Photoset;

/** Collections (CollectionsActivity): nested collections, the sets of a leaf, open and download a set. */
public class CollectionsTest extends ScreenTest {

	private CollectionsFrag openTree() throws Exception {
		// Opens the tree as a user would: host the sets screen, wait for its first page, use its
		// menu, then launch the intent it started, so that intent is checked too.
		PhotosetsFrag2 sets = host(PhotosetsFrag2.newInstance(null));
		waitUntil(() -> sets.loader == null && sets.pageInfo != null);
		menu(sets.getActivity(), R.id.menu_collections);
		Intent asked = shadowOf(sets.getActivity()).getNextStartedActivity();
		assertEquals(CollectionsActivity.class.getName(), asked.getComponent().getClassName());
		CollectionsFrag f = shown(open(CollectionsActivity.class, asked));
		waitUntil(() -> f.loadTask == null && f.collections != null);
		return f;
	}

	private PhotosetsFrag leaf(Activity a) throws Exception {
		PhotosetsFrag f = shown(a);
		waitUntil(() -> f.loadTask == null && f.collection != null);
		return f;
	}

	@Test
	public void nestedCollectionsLeadToTheSetsOfALeafAndOpenASet() throws Exception {
		Store.Collection child = new Store.Collection();
		child.id = "10000001-72157600000000202";
		child.owner = Store.ME;
		child.title = "By the sea";
		child.sets.add(Store.SET_SEASIDE);
		// A child holding Seaside is added under the first top-level collection before loading,
		// which turns that collection into a branch.
		store.collections.get(0).children.add(child);

		CollectionsFrag top = openTree();
		Activity a = top.getActivity();
		assertEquals("Collections", a.getTitle().toString());
		assertEquals(Arrays.asList("Travels and home"), rows(top.mGridView));
		assertEquals("1 collections", top.mCountMsg.getText().toString());

		tap(top.mGridView, 0);
		CollectionsFrag level = shown(a);
		waitUntil(() -> level.loadTask == null && level.collections != null);
		assertEquals(Arrays.asList("By the sea"), rows(level.mGridView));

		tap(level.mGridView, 0);
		PhotosetsFrag sets = leaf(a);
		assertEquals("By the sea", a.getTitle().toString());
		// Set rows read title | number | number. They are polled because they fill in after the
		// leaf finishes loading.
		waitUntil(() -> Arrays.asList("Seaside | 2 | 1").equals(rows(sets.mGridView)));

		tap(sets.mGridView, 0);
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		Photoset set = JsonUtils.photosetFromJson(album.getStringExtra("tw.mivetra.flickrbot.EXTRA_SET"));
		assertEquals(Store.SET_SEASIDE, set.id);
		assertEquals("Seaside", set.title);
		// There are two back stack entries: the child level and the leaf's sets page.
		assertEquals(2, a.getFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void aLeafsSetsDownloadWithTheirTitlesAndRefreshFetchesTheTreeAgain() throws Exception {
		CollectionsFrag top = openTree();
		Activity a = top.getActivity();
		tap(top.mGridView, 0);
		PhotosetsFrag sets = leaf(a);
		waitUntil(() -> Arrays.asList("Seaside | 2 | 1", "Home and garden | 4 | 0").equals(rows(sets.mGridView)));

		// Downloading row 1 starts a service carrying the set as JSON and the int 1 under
		// EXTRA_CHOOSED_COLLECTION.
		context(sets, sets.mGridView, 1, R.id.menu_download);
		Intent svc = shadowOf(a).getNextStartedService();
		assertEquals(1, svc.getIntExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", 0));
		Photoset sent = JsonUtils.photosetFromJson(svc.getStringExtra("tw.mivetra.flickrbot.EXTRA_SET"));
		assertEquals(Store.SET_HOME, sent.id);
		assertEquals("Home and garden", sent.title);

		store.collections.get(0).sets.remove(Store.SET_SEASIDE);
		menu(a, R.id.menu_refresh);
		waitUntil(() -> sets.loadTask == null && Arrays.asList("Home and garden | 4 | 0").equals(rows(sets.mGridView)));
		assertEquals("1 sets", sets.mCountMsg.getText().toString());
		// Refresh reloads the tree without starting another download.
		assertNull(shadowOf(a).getNextStartedService());
	}
}
