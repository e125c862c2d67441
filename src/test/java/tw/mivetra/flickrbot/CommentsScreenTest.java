/*
 * Robolectric tests of the comments screen for one photo, run against the FlickrStandIn server,
 * whose store each test reads and edits directly. Every test opens CommentsListActivity with the
 * photo as JSON and waits for commentsLoader to clear before reading rows. Actions go through real
 * views, popups, context menus and dialogs. Each result is checked in the adapter, in the store,
 * and in the result intent carrying the comment count. Most checks poll with waitUntil because the
 * calls finish asynchronously.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.mivetra.flickrbot.ScreenTest.idle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.FlickrStandIn;
import standin.Store;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrUrls;

/** The comments screen: list, refresh, add, edit and delete own, author menu, faved-by marks, images. */
@RunWith(RobolectricTestRunner.class)
public class CommentsScreenTest {

	private Application app;
	private Store store;
	private Activity activity;
	private CommentsListFrag frag;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn.start().reset();
		store = FlickrStandIn.start().store();
		app = RuntimeEnvironment.getApplication();
		TestSupport.signIn(app);
		// Butter Knife's DebouncingOnClickListener drops clicks while its static enabled flag is
		// false and turns it back on only in a posted runnable. Forcing it to true lets
		// back-to-back performClick calls in one test all take effect.
		java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
		f.setAccessible(true);
		f.set(null, true);
	}

	/** Opens the screen as the viewer's comments button does, and waits for the list. */
	private void open(String photoId) throws Exception {
		Store.Photo s = store.photo(photoId);
		// Copies only the fields given to the screen here, and title becomes the activity title.
		Photo p = new Photo();
		p.id = s.id;
		p.secret = s.secret;
		p.title = s.title;
		p.owner = s.owner;
		Intent it = new Intent(app, CommentsListActivity.class);
		it.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO", JsonUtils.toJson(p));
		activity = Robolectric.buildActivity(CommentsListActivity.class, it).setup().get();
		frag = (CommentsListFrag) activity.getFragmentManager().findFragmentById(R.id.content_frame);
		TestSupport.waitUntil(() -> frag.commentsLoader == null);
	}

	private static void click(View v) {
		v.performClick();
		idle();
	}

	private View row(int i) {
		// Adds the header count because the description header occupies list position 0 when it is
		// shown. getChildAt sees only rows that are laid out.
		return frag.mListView.getChildAt(i + frag.mListView.getHeaderViewsCount());
	}

	private String rowText(int i, int id) {
		return ((TextView) row(i).findViewById(id)).getText().toString();
	}

	/**
	 * Opens the anchor's popup, calls its item listener directly with the chosen item, and then
	 * idles so posted work runs.
	 */
	private void popup(View anchor, int item) {
		click(anchor);
		PopupMenu pm = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem mi = pm.getMenu().findItem(item);
		shadowOf(pm).getOnMenuItemClickListener().onMenuItemClick(mi);
		idle();
	}

	private void send(String text) {
		frag.mCommentsFieldText.setText(text);
		click(activity.findViewById(R.id.btn_send));
	}

	@Test
	public void listsNewestFirstAndAddsAComment() throws Exception {
		open(Store.P_HARBOUR);
		assertEquals("Harbour at dawn", activity.getTitle().toString());
		assertEquals(View.VISIBLE, frag.mCommentsPanel.getVisibility());
		// Two comments are shown newest first. The more button stays hidden because the newest is
		// not the signed-in user's.
		assertEquals(2, frag.adapter.getCount());
		assertEquals("bob_home", rowText(0, R.id.owner));
		assertEquals("Early start, nice one.", rowText(0, R.id.content));
		assertEquals("Lovely colours!", rowText(1, R.id.content));
		assertEquals(View.GONE, row(0).findViewById(R.id.row_menu_more).getVisibility());

		// Empty text sends nothing, so the store keeps its two comments.
		send("");
		assertEquals(2, store.commentsOf(Store.P_HARBOUR).size());
		send("Nice light");
		TestSupport.waitUntil(() -> frag.adapter.getCount() == 3);
		// The store appends at the end while the adapter shows newest first. The new comment is
		// therefore store index 2 but adapter index 0. The field is cleared and the result count
		// is 3.
		assertEquals("Nice light", store.commentsOf(Store.P_HARBOUR).get(2).text);
		assertEquals("Nice light", frag.adapter.getItem(0)._content);
		assertEquals("", frag.mCommentsFieldText.getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("tw.mivetra.flickrbot.EXTRA_COMMENTS_CNT", 0));
	}

	@Test
	public void refreshReloadsTheList() throws Exception {
		open(Store.P_HARBOUR);
		Store.Comment c = new Store.Comment();
		c.id = "x1";
		c.photoId = Store.P_HARBOUR;
		c.author = Store.OTHER;
		c.text = "Later one";
		// Store dates are Unix seconds, so a date of now makes this the newest comment, at adapter
		// index 0 after refresh.
		c.date = System.currentTimeMillis() / 1000L;
		store.photo(Store.P_HARBOUR).comments.add(c);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		TestSupport.waitUntil(() -> frag.commentsLoader == null && frag.adapter.getCount() == 3);
		assertEquals("Later one", frag.adapter.getItem(0)._content);

		store.photo(Store.P_HARBOUR).comments.remove(c);
		// Takes the pull-to-refresh path, and the removed comment brings the count back to 2.
		frag.onRefreshStarted(frag.mListView);
		TestSupport.waitUntil(() -> frag.commentsLoader == null && frag.adapter.getCount() == 2);
	}

	@Test
	public void addingIsRefusedSignedOutAndErrorsAreShown() throws Exception {
		PrefsManager.getInstance(app).clearLoggedInUser();
		open(Store.P_DESERT);
		// While signed out the input panel is hidden, and sending only shows a login toast.
		assertEquals(View.GONE, frag.mCommentsPanel.getVisibility());
		send("Hello");
		assertEquals(app.getString(R.string.msg_login_first), ShadowToast.getTextOfLatestToast());

		TestSupport.signIn(app);
		store.photo(Store.P_DESERT).permComment = 0; // only the owner may comment
		open(Store.P_DESERT);
		// Cleared so the wait sees only the toast from the refused send.
		ShadowToast.reset();
		send("Hello");
		TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Insufficient permissions"));
		// A refused comment is not added, and the typed text stays in the field.
		assertEquals(1, frag.adapter.getCount());
		assertEquals("Hello", frag.mCommentsFieldText.getText().toString());
	}

	@Test
	public void editsAndDeletesOwnComments() throws Exception {
		open(Store.P_LANTERN); // one comment, by the signed-in user
		// Own comments show the more button that leads to edit and delete.
		View more = row(0).findViewById(R.id.row_menu_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		popup(more, R.id.menu_edit);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.comments_field_text)).setText("So many lanterns!");
		click(d.getButton(AlertDialog.BUTTON_POSITIVE));
		TestSupport.waitUntil(() -> "So many lanterns!".equals(rowText(0, R.id.content)));
		assertEquals("So many lanterns!", store.commentsOf(Store.P_LANTERN).get(0).text);

		popup(row(0).findViewById(R.id.row_menu_more), R.id.menu_delete);
		// Deleting the last comment empties the list, shows the no-comments message, and sets the
		// result count to 0.
		TestSupport.waitUntil(() -> store.commentsOf(Store.P_LANTERN).isEmpty() && frag.adapter.getCount() == 0);
		assertEquals(View.VISIBLE, frag.mInfoMsg.getVisibility());
		assertEquals(app.getString(R.string.msg_no_comments), frag.mInfoMsg.getText().toString());
		assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("tw.mivetra.flickrbot.EXTRA_COMMENTS_CNT", -1));
	}

	private void addMine(String id, String text, long daysAgo) {
		Store.Comment c = new Store.Comment();
		c.id = id;
		c.photoId = Store.P_HARBOUR;
		c.author = Store.ME;
		c.text = text;
		// 86400 seconds per day: daysAgo 60 makes m2 older than every stored comment, while m1 at
		// now is the newest.
		c.date = System.currentTimeMillis() / 1000L - daysAgo * 86400L;
		store.photo(Store.P_HARBOUR).comments.add(c);
	}

	@Test
	public void longPressUnderTheDescriptionActsOnThePressedComment() throws Exception {
		// With the description header on, list position 0 is the header, so adapter row i sits at
		// list position i + 1.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_comment_show_desc", true).commit();
		addMine("m1", "Newest of mine", 0);
		addMine("m2", "Oldest of mine", 60);
		open(Store.P_HARBOUR);
		assertEquals(1, frag.mListView.getHeaderViewsCount());
		assertEquals(4, frag.adapter.getCount());

		// rows below the header: m1, bob's, alice's, m2 (the last)
		assertNull(ScreenTest.contextMenu(frag, frag.mListView, 0).findItem(R.id.menu_edit));
		// Position 2 is bob's comment, so it has no edit item. Position 4 is m2, which offers
		// delete.
		assertNull(ScreenTest.contextMenu(frag, frag.mListView, 2).findItem(R.id.menu_edit));
		assertNotNull(ScreenTest.contextMenu(frag, frag.mListView, 4).findItem(R.id.menu_delete));
		// Position 1 is m1, so the edit dialog opens filled with its text.
		ScreenTest.context(frag, frag.mListView, 1, R.id.menu_edit);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText field = (EditText) d.findViewById(R.id.comments_field_text);
		assertEquals("Newest of mine", field.getText().toString());
		field.setText("Edited");
		click(d.getButton(AlertDialog.BUTTON_POSITIVE));
		TestSupport.waitUntil(() -> "Edited".equals(store.comment("m1").text));

		ScreenTest.context(frag, frag.mListView, 4, R.id.menu_delete);
		TestSupport.waitUntil(() -> store.comment("m2") == null && frag.adapter.getCount() == 3);
		assertEquals(3, store.commentsOf(Store.P_HARBOUR).size());
	}

	@Test
	public void authorMenuOpensTheAuthorsPages() throws Exception {
		open(Store.P_HARBOUR);
		// Row 1 is alice's comment. Choosing favorites from her icon's menu starts her pages with
		// menu index 3.
		popup(row(1).findViewById(R.id.buddyicon), R.id.menu_favorites);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Store.FRIEND, i.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_UID"));
		assertEquals("alice_lens", i.getStringExtra("tw.mivetra.flickrbot.EXTRA_USER_USERNAME"));
		assertEquals(3, i.getIntExtra("tw.mivetra.flickrbot.EXTRA_MENU_INDEX", 0));
	}

	@Test
	public void headerFavedByMarksAndInlineImages() throws Exception {
		// Turns on both the description header and the faved-by marks.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_comment_show_desc", true)
				.putBoolean("prefs_view_show_fav_comments_list", true).commit();
		Store.Photo h = store.photo(Store.P_HARBOUR);
		Photo p = new Photo();
		p.id = h.id;
		p.secret = h.secret;
		p.server = h.server;
		p.farm = Integer.toString(h.farm);
		List<Store.Comment> comments = h.comments;
		// The first stored comment is alice's, shown as row 1 in the newest-first list. Its text
		// becomes an img tag pointing at this photo's thumbnail, built from the fields
		// thumbnailUrl reads.
		comments.get(0).text = "Look: <img src=\"" + FlickrUrls.thumbnailUrl(p) + "\">";
		open(Store.P_HARBOUR);

		// the photo's description under its owner's name
		assertEquals("mivetra", frag.title.getText().toString());
		assertEquals("Fishing boats leaving the harbour before sunrise.", frag.description.getText().toString());

		// alice faved the photo, bob did not: the mark shows at the next redraw, with the image in
		// alice's comment
		TestSupport.waitUntil(() -> Integer.valueOf(1).equals(frag.authorLoadState.get(Store.FRIEND)));
		// Marks and images appear only after the rows are first drawn. Each poll therefore redraws
		// the list and runs the main looper for 100ms before checking alice's row for one loaded
		// ImageSpan and a left drawable on her name.
		TestSupport.waitUntil(() -> {
			frag.mListView.invalidateViews();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (row(1) == null) return false;
			Spanned s = (Spanned) ((TextView) row(1).findViewById(R.id.content)).getText();
			ImageSpan[] img = s.getSpans(0, s.length(), ImageSpan.class);
			return img.length == 1 && img[0].getDrawable() != null
					&& ((TextView) row(1).findViewById(R.id.owner)).getCompoundDrawables()[0] != null;
		});
		// Bob's newest row gets no faved-by drawable.
		assertNull(((TextView) row(0).findViewById(R.id.owner)).getCompoundDrawables()[0]);
		assertNotNull(((TextView) row(1).findViewById(R.id.owner)).getCompoundDrawables()[0]);
	}
}
