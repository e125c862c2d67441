/*
 * Checks the contact list and recent uploaders, then runs UnfollowTask through follow, edit and
 * unfollow against FlickrStandIn's Store. The action number selects the call: 1 follows with
 * friend and family flags, 2 changes those flags, and 3 removes the contact. The task returns null
 * on success or the service's error text.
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
import tw.mivetra.flickrbot.flickr.contact.ContactList;
import tw.mivetra.flickrbot.flickr.contact.GetContactsRequest;
import tw.mivetra.flickrbot.flickr.contact.GetRecentContactsRequest;

/** Contacts: the list, recent uploaders, follow with friend/family, edit, unfollow. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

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
	public void listAndRecentUploaders() throws Exception {
		// The list is sorted by "name", so alice_lens comes first. The friend flag is an int here,
		// 1, rather than a boolean.
		ContactList all = (ContactList) new GetContactsRequest(ctx).getContacts(1, null, "name").getData();
		assertEquals(2, all.total);
		assertEquals("alice_lens", all.contacts.get(0).username);
		assertEquals(1, all.contacts.get(0).friend);

		// both contacts uploaded in the last day (market, fishing)
		ContactList recent = (ContactList) new GetRecentContactsRequest(ctx).getRecentlyUploadedContacts(true).getData();
		assertEquals(2, recent.contacts.size());
	}

	@Test
	public void followAsFriendOnlyThenEditThenUnfollow() throws Exception {
		// the screens pass friend first, then family
		assertNull(TestSupport.run(new UnfollowTask(ctx, Store.OTHER, 1), true, false));
		// Action 1 with true, false leaves OTHER in ME's contacts as friend only.
		Store.Contact c = store.user(Store.ME).contacts.get(Store.OTHER);
		assertTrue(c.friend);
		assertFalse(c.family);

		assertNull(TestSupport.run(new UnfollowTask(ctx, Store.OTHER, 2), false, true));
		// Action 2 with false, true turns on the family flag for the same contact.
		assertTrue(store.user(Store.ME).contacts.get(Store.OTHER).family);

		// Action 3 takes no flags and removes OTHER from ME's contacts.
		assertNull(TestSupport.run(new UnfollowTask(ctx, Store.OTHER, 3)));
		assertFalse(store.user(Store.ME).contacts.containsKey(Store.OTHER));
		// A second unfollow fails, and the error comes back as the result string rather than as an
		// exception.
		assertEquals("User is not a contact", TestSupport.run(new UnfollowTask(ctx, Store.OTHER, 3)));
	}
}
