/*
 * Drives PhotoEditActivity against the FlickrStandIn server: the photo loads into the form, the
 * privacy, safety, comment and metadata rows each open a choice list, and the hidden checkbox is
 * toggled. Saving writes the changes to the Store and finishes with a result that carries the new
 * title, privacy and secret. The activity controller is kept so one test can recreate the screen
 * mid-save; failures either finish the screen or keep it open, and both show a toast.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FlickrStandIn;
import standin.Store;
import tw.mivetra.flickrbot.database.PrefsManager;

/** The photo edit screen: load, the four pickers, the hidden flag, save and the result. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditScreenTest {

	private Store store;
	private Activity activity;
	private ActivityController<PhotoEditActivity> c;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		store = FlickrStandIn.start().store();
		FlickrStandIn.start().reset();
		TestSupport.signIn(RuntimeEnvironment.getApplication());
	}

	/**
	 * The wait ends on either outcome: the edit panel appears once the photo loads, and the
	 * activity finishes if the load fails.
	 */
	private void open(String photoId) throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class);
		it.putExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_ID", photoId);
		c = Robolectric.buildActivity(PhotoEditActivity.class, it).setup();
		activity = c.get();
		TestSupport.waitUntil(() -> activity.isFinishing()
				|| activity.findViewById(R.id.editpanel).getVisibility() == View.VISIBLE);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a row, then the item at index in the choice list it opens. */
	private void pick(int row, int index) {
		activity.findViewById(row).performClick();
		// Idling the main looper lets the dialog show before the click and the click handler run
		// after it.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(d).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent save() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.menu_save);
		// A save ends by finishing or by a toast, so the wait covers both success and failure.
		TestSupport.waitUntil(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
		return shadowOf(activity).getResultIntent();
	}

	@Test
	public void loadsPicksEverythingAndSaves() throws Exception {
		// The loaded fields show the stored values as labels.
		open(Store.P_BOOKSHOP); // friends only, safe, anybody comments, contacts add meta
		assertEquals("Old bookshop", text(R.id.title));
		assertEquals("Friends", text(R.id.privacy));
		assertEquals("Safe", text(R.id.safety_level));
		assertEquals("Everybody", text(R.id.edit_comment));
		assertEquals("Contacts", text(R.id.edit_metadata));
		// nothing set: the upload default hides
		assertTrue(((CheckBox) activity.findViewById(R.id.hidden)).isChecked());

		((EditText) activity.findViewById(R.id.title)).setText("Bookshop  ");
		// For safety, comment and metadata the chosen index matches the stored value checked
		// below, e.g. safety index 1 is stored as 1.
		pick(R.id.privacy, 0);
		pick(R.id.safety_level, 1);
		pick(R.id.edit_comment, 1);
		pick(R.id.edit_metadata, 0);
		assertEquals("Public", text(R.id.privacy));
		assertEquals("Moderate", text(R.id.safety_level));
		// The click clears the checked box, so the photo is saved as not hidden.
		activity.findViewById(R.id.hidden).performClick();

		Intent result = save();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The trailing spaces of "Bookshop  " are trimmed before sending.
		assertEquals("Bookshop", result.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_TITLE"));
		// Privacy index 0 is public, so public is set and friend cleared.
		assertEquals(0, result.getIntExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_PRIVACY", -1));
		Store.Photo p = store.photo(Store.P_BOOKSHOP);
		assertEquals(p.secret, result.getStringExtra("tw.mivetra.flickrbot.EXTRA_PHOTO_SECRET"));
		assertEquals("Bookshop", p.title);
		assertTrue(p.isPublic);
		assertFalse(p.isFriend);
		assertEquals(1, p.safety);
		assertEquals(1, p.permComment);
		assertEquals(0, p.permAddMeta);
		assertFalse(p.hidden);
	}

	@Test
	public void aPermissionChangeAloneIsSentAndHiddenStartsFromTheUserDefault() throws Exception {
		// The user's hidden default is set to false before loading; the checkbox follows it even
		// though P_RAIN is hidden in the Store.
		PrefsManager.getInstance(RuntimeEnvironment.getApplication()).setUpPrivacyHidden(
				PrefsManager.getInstance(RuntimeEnvironment.getApplication()).getLoggedInUser(), false);
		open(Store.P_RAIN); // public, safe, hidden in the store
		assertFalse(((CheckBox) activity.findViewById(R.id.hidden)).isChecked());
		pick(R.id.edit_metadata, 3);
		// the screen is rebuilt, as on a rotation, while the save runs
		shadowOf(activity).clickMenuItem(R.id.menu_save);
		// Recreating while the save runs must still finish the new instance, so the save outcome
		// reaches the rebuilt screen.
		activity = c.recreate().get();
		TestSupport.waitUntil(() -> activity.isFinishing());
		Store.Photo p = store.photo(Store.P_RAIN);
		assertEquals(3, p.permAddMeta);
		// Only the metadata choice changed, yet comment permission and safety keep their values.
		assertEquals(3, p.permComment);
		assertEquals(0, p.safety);
		// The unchecked box is sent too, so the stored hidden flag becomes false.
		assertFalse(p.hidden);
	}

	@Test
	public void errorsAreShown() throws Exception {
		// An unknown photo id fails the load: the screen finishes and shows a non-empty toast.
		open("999");
		assertTrue(activity.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);

		// Clears the first toast so the next check sees only the save error.
		ShadowToast.reset();
		open(Store.P_DESERT); // somebody else's photo: loads, but may not be changed
		pick(R.id.privacy, 4);
		save();
		// A rejected save keeps the screen open and leaves the Store unchanged.
		assertFalse(activity.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
		assertTrue(store.photo(Store.P_DESERT).isPublic);
	}
}
