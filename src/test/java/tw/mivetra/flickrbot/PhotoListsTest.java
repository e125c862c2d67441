/*
 * Checks three photo lists against the FlickrStandIn server: the interestingness grid, contacts'
 * photos, and a group's pool reached from the group list. GridScreen hosts each grid fragment or
 * starts an activity and exposes the ids, taps and context menus. Group screens get their group as
 * a JSON extra, and the pool test answers the viewer's result to make the grid load more pages and
 * then removes an own photo from the pool.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.FlickrStandIn;
import standin.Store;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.viewer.GroupPhotoImageViewActivity;

/** Interestingness (1001), contacts' photos (506) and a group's pool (GroupActivity). */
@RunWith(RobolectricTestRunner.class)
public class PhotoListsTest {

	private Store store;
	private Context app;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn.start().reset();
		store = FlickrStandIn.start().store();
		app = RuntimeEnvironment.getApplication();
		TestSupport.signIn(app);
	}

	@Test
	public void interestingnessAndContactsPhotos() throws Exception {
		GridScreen s = GridScreen.host(new InterestingnessFrag());
		assertEquals(app.getString(R.string.menu_main_drawer_interestingness), s.activity.getTitle());
		assertEquals(Store.P_AURORA, s.ids().get(0));
		// Interestingness photos belong to other users, so browse is offered.
		assertTrue(s.contextMenu(0).findItem(R.id.menu_browse).isVisible());

		s = GridScreen.host(FollowingPhotoFrag.newInstance(null));
		assertEquals(app.getString(R.string.menu_main_drawer_following_photo), s.activity.getTitle());
		assertTrue(s.ids().contains(Store.P_LANTERN) && s.ids().contains(Store.P_FISHING));
		// Only photos of the user's contacts appear; the user's own P_HARBOUR and P_DESERT, whose
		// owner is not a contact, are left out.
		assertFalse(s.ids().contains(Store.P_HARBOUR) || s.ids().contains(Store.P_DESERT));
		s.tap(0);
		// The viewer is started for a result with menu index 506.
		assertEquals(506, shadowOf(s.activity).getNextStartedActivityForResult().intent
				.getIntExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", 0));
	}

	@Test
	public void groupListRowOpensItsPool() throws Exception {
		GroupListFrag f = new GroupListFrag();
		// Empty arguments are given so the fragment has a bundle to read.
		f.setArguments(new android.os.Bundle());
		android.app.Activity act = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// commitNow attaches the fragment at once, so its views and adapter exist before the wait.
		act.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		TestSupport.waitUntil(() -> f.adapter.getCount() == 2);
		f.mListView.performItemClick(null, 1, 1);
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(GroupActivity.class.getName(), it.getComponent().getClassName());
		// The row's group travels as JSON; only its nsid is compared here.
		assertEquals(f.adapter.getItem(1).nsid,
				JsonUtils.groupFromJson(it.getStringExtra("tw.mivetra.flickrbot.EXTRA_GROUP")).nsid);
	}

	@Test
	public void groupPoolShowsItsPhotosAndOwnPhotosLeaveIt() throws Exception {
		// One photo per page, so the first load shows one photo and every further page adds one.
		PrefsManager.getInstance(app).setPhotosPerPage(1);
		Intent it = new Intent().putExtra("tw.mivetra.flickrbot.EXTRA_GROUP",
				"{\"nsid\":\"" + Store.GROUP_STREET + "\",\"name\":\"Street Life\"}");
		GridScreen s = GridScreen.start(GroupActivity.class, it);
		// The title comes from the name in the group JSON.
		assertEquals("Street Life", s.activity.getTitle());
		assertEquals(1, s.ids().size());

		// the viewer went on to page 2, to a photo the grid does not find: the grid shows again
		s.tap(0);
		IntentForResult r = shadowOf(s.activity).getNextStartedActivityForResult();
		assertEquals(GroupPhotoImageViewActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(Store.GROUP_STREET, JsonUtils.groupFromJson(
				r.intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_GROUP")).nsid);
		// Photo id "0" is not in the grid, so the grid loads up to page 2 instead of scrolling to
		// it, giving two photos and showing the grid again.
		PhotostreamTest.answer(s, r, new Intent().putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", "0")
				.putExtra("tw.mivetra.flickrbot.EXTRA_PAGE", 2));
		TestSupport.waitUntil(() -> s.ids().size() == 2);
		assertEquals(View.VISIBLE, s.frag.mGridView.getVisibility());

		// Takes whichever own photo the two loaded pages hold, P_TRAIL or P_RAIN.
		int own = s.position(Store.P_TRAIL) >= 0 ? s.position(Store.P_TRAIL) : s.position(Store.P_RAIN);
		// The id is kept before removal because positions shift once the cell is gone.
		String id = s.ids().get(own);
		assertTrue(s.contextMenu(own).findItem(R.id.menu_remove_from_group).isVisible());
		s.context(own, R.id.menu_remove_from_group);
		// Removal asks first; after the confirm both the grid and the Store pool lose the photo.
		ScreenTest.confirm();
		TestSupport.waitUntil(() -> s.position(id) < 0);
		assertFalse(store.group(Store.GROUP_STREET).pool.stream().anyMatch(a -> a.photoId.equals(id)));
	}
}
