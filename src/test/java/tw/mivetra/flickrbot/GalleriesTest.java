/*
 * Tests GalleryListFrag, opened from drawer level 504 or hosted directly with a user id, where
 * null means the signed-in user. A load is finished once loadTask is null and pageInfo is set. The
 * tests then act through context menus, taps and the edit dialog, and check the rendered rows, the
 * started service intent, the back stack and the galleries kept in store.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import java.util.Arrays;

import standin.Store;
import tw.mivetra.flickrbot.services.PhotoCollectionsGetService;

/** The gallery grid (GalleryListFrag): own galleries as the drawer shows them. */
public class GalleriesTest extends ScreenTest {

	private GalleryListFrag open(String uid) throws Exception {
		// Hosts the fragment for the given uid and returns it only after its first load.
		return loaded(host(GalleryListFrag.newInstance(uid)));
	}

	private static GalleryListFrag loaded(GalleryListFrag f) throws Exception {
		waitUntil(() -> f.loadTask == null && f.pageInfo != null);
		return f;
	}

	@Test
	public void theDrawersGalleriesListOpenAndDownload() throws Exception {
		GalleryListFrag f = loaded(drawer(504));
		// The drawer adds no user id argument, so the list is the signed-in user's.
		assertNull(f.getArguments().getString("tw.mivetra.flickrbot.EXTRA_USER_UID"));
		Activity a = f.getActivity();
		assertEquals("Galleries", a.getTitle().toString());
		// The single row renders as title, then two counts, joined by " | ".
		assertEquals(Arrays.asList("Other people's light | 3 | 0"), rows(f.mGridView));
		assertEquals("1 galleries", f.mCountMsg.getText().toString());

		context(f, f.mGridView, 0, R.id.menu_download);
		Intent svc = service(a, PhotoCollectionsGetService.class);
		// The download intent carries 2 under EXTRA_CHOOSED_COLLECTION, and the gallery as JSON
		// whose id is Store.GALLERY.
		assertEquals(2, svc.getIntExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", 0));
		assertEquals(Store.GALLERY,
				JsonUtils.galleryFromJson(svc.getStringExtra("tw.mivetra.flickrbot.EXTRA_GALLERY")).id);

		tap(f.mGridView, 0);
		GalleryPhotosFrag photos = shown(a);
		assertEquals(Store.GALLERY, JsonUtils.galleryFromJson(
				photos.getArguments().getString("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION")).id);
		// Opening the gallery's photos adds exactly one back stack entry on top of the list.
		assertEquals(1, a.getFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void editingAGalleryChangesItsTitleAndDescription() throws Exception {
		GalleryListFrag f = open(null);
		context(f, f.mGridView, 0, R.id.menu_edit);
		EditText title = (EditText) dialog().findViewById(R.id.title);
		// The edit dialog opens with the gallery's current title filled in.
		assertEquals("Other people's light", title.getText().toString());
		title.setText("Light of others");
		((EditText) dialog().findViewById(R.id.description)).setText("Favourites.");
		confirm();
		// The grid updates only after the asynchronous edit completes, so the test waits for the
		// new title in row 0.
		waitUntil(() -> "Light of others | 3 | 0".equals(rows(f.mGridView).get(0)));
		assertEquals("Light of others", store.gallery(Store.GALLERY).title);
		assertEquals("Favourites.", store.gallery(Store.GALLERY).description);
	}

	@Test
	public void anotherUsersGalleriesCannotBeEdited() throws Exception {
		// Store.FRIEND owns no gallery at first, so the list is empty and shows the info message.
		GalleryListFrag f = open(Store.FRIEND);
		assertEquals(0, f.getAdapter().getCount());
		assertEquals(string(R.string.msg_no_galleries), f.mInfoMsg.getText().toString());
		assertEquals(View.VISIBLE, f.mInfoMsg.getVisibility());
		Store.Gallery g = store.gallery(Store.GALLERY);
		// Handing the gallery to Store.FRIEND in store means the next refresh lists it on this
		// page.
		g.owner = Store.FRIEND;
		menu(f.getActivity(), R.id.menu_refresh);
		waitUntil(() -> f.loadTask == null && f.getAdapter().getCount() == 1);
		assertEquals(View.GONE, f.mInfoMsg.getVisibility());
		// The edit item is absent, not just hidden, for a gallery the user does not own.
		assertNull(contextMenu(f, f.mGridView, 0).findItem(R.id.menu_edit));
	}
}
