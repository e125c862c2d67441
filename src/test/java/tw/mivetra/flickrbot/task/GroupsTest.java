/*
 * Checks the signed-in user's groups, group search, and GroupMembershipTask adding photos to and
 * removing photos from a pool in FlickrStandIn's Store. Every task argument list is one String
 * array whose first element is the group id and whose remaining elements are photo ids. Action 1
 * adds and action 2 removes, and the task returns null or the service's error text.
 */
package tw.mivetra.flickrbot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FlickrStandIn;
import standin.Store;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.flickr.groups.GroupPage;
import tw.mivetra.flickrbot.flickr.groups.GroupPoolGroups;
import tw.mivetra.flickrbot.flickr.groups.GroupSearchApi;

/** Groups: the user's groups, search, adding to and removing from a pool. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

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

	private boolean inPool(String group, String photo) {
		// This is true if any entry in the group's pool has the given photo id.
		return store.group(group).pool.stream().anyMatch(a -> a.photoId.equals(photo));
	}

	@Test
	public void myGroupsAndSearch() throws Exception {
		GroupPage mine = (GroupPage) new GroupPoolGroups(ctx).getGroups(1).getData();
		assertEquals(2, mine.groups.size());
		// Searching for "night" returns GROUP_NIGHT as the first hit.
		GroupPage found = (GroupPage) new GroupSearchApi(ctx).search("night", 1).getPage();
		assertEquals(Store.GROUP_NIGHT, found.groups.get(0).nsid);
	}

	@Test
	public void addPhotosSkippingOnesAlreadyThereThenRemove() throws Exception {
		// the harbour photo is in the pool already (code 3), which does not stop the others
		Object r = TestSupport.run(new GroupMembershipTask(ctx, 1),
				new String[] { Store.GROUP_HARBOUR, Store.P_HARBOUR, Store.P_GARDEN, Store.P_LIGHTS });
		// The result is null even though one of the three photos was refused, because the two new
		// photos were still added.
		assertNull(r);
		assertTrue(inPool(Store.GROUP_HARBOUR, Store.P_GARDEN) && inPool(Store.GROUP_HARBOUR, Store.P_LIGHTS));

		assertNull(TestSupport.run(new GroupMembershipTask(ctx, 2), new String[] { Store.GROUP_HARBOUR, Store.P_GARDEN }));
		assertFalse(inPool(Store.GROUP_HARBOUR, Store.P_GARDEN));
		// Adding to a group the user has not joined returns the service's message as the result.
		assertEquals("You are not a member of this group",
				TestSupport.run(new GroupMembershipTask(ctx, 1), new String[] { Store.GROUP_NIGHT, Store.P_GARDEN }));
	}
}
