/*
 * Exercises a photo's comment calls while signed in, checking both the returned CommentResult and
 * FlickrStandIn's Store afterwards. The CommentTask action number selects the call: 1 adds to a
 * photo, 2 edits a comment by id, and 3 deletes one. A null message means success, while a refused
 * call puts the service's error text in message and leaves the Store unchanged.
 */
package tw.mivetra.flickrbot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.FlickrStandIn;
import standin.Store;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.flickr.comment.CommentList;
import tw.mivetra.flickrbot.flickr.comment.GetCommentsRequest;

/** A photo's comments: list, add, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	private Context ctx;
	private Store store;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn standIn = FlickrStandIn.start();
		// reset comes before store() and signIn, so the test reads from and signs into the freshly
		// reset data.
		standIn.reset();
		store = standIn.store();
		ctx = RuntimeEnvironment.getApplication();
		TestSupport.signIn(ctx);
	}

	@Test
	public void listAddEditDelete() throws Exception {
		CommentList list = new GetCommentsRequest(ctx).getComments(Store.P_HARBOUR, 0, 0).getResult();
		// The harbour photo starts with two comments, both by other users.
		assertEquals(2, list.comments.size());

		CommentResult added = TestSupport.run(new CommentTask(ctx, 1), Store.P_HARBOUR, "Which boat is yours?");
		assertNull(added.message);
		assertEquals(Store.ME, added.comment.author);
		List<Store.Comment> stored = store.commentsOf(Store.P_HARBOUR);
		assertEquals(3, stored.size());
		// A new comment is appended, so it becomes the third entry, at index 2.
		assertEquals(added.comment.id, stored.get(2).id);

		assertNull(TestSupport.run(new CommentTask(ctx, 2), added.comment.id, "Which one is yours?").message);
		assertEquals("Which one is yours?", store.comment(added.comment.id).text);

		assertNull(TestSupport.run(new CommentTask(ctx, 3), added.comment.id).message);
		assertEquals(2, store.commentsOf(Store.P_HARBOUR).size());
	}

	@Test
	public void editingAnotherUsersCommentGivesTheServiceMessage() throws Exception {
		// Index 0 is another user's comment, whose seeded text "Lovely colours!" must survive the
		// refused edit.
		String theirs = store.commentsOf(Store.P_HARBOUR).get(0).id;
		CommentResult r = TestSupport.run(new CommentTask(ctx, 2), theirs, "changed");
		assertTrue(r.message.startsWith("Insufficient permissions"));
		assertEquals("Lovely colours!", store.comment(theirs).text);
	}
}
