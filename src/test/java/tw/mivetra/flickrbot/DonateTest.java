/*
 * Covers the donate choice dialog, reached from two places: the changelog that MainActivity shows
 * on first launch, and the options menu. choices() checks that the dialog's title and rows match
 * the resources. A test then clicks a row and checks either the store intent or the toast shown
 * when nothing can handle it.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FlickrStandIn;

/** Donate, from the changelog and from the options menu: a choice opens its store page, or says none is there. */
@RunWith(RobolectricTestRunner.class)
public class DonateTest {

	Application app;
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		// FlickrStandIn is reset along with the singletons, so each launch starts from the same
		// state.
		FlickrStandIn.start().reset();
		app = RuntimeEnvironment.getApplication();
		// A fresh launch counts as a first start, which is why the changelog dialog is already the
		// latest dialog in the first test.
		main = TestSupport.<MainActivity>launch().get();
	}

	/**
	 * Idles, takes the latest dialog, and asserts its title and that its rows equal the
	 * donate_options array in order; it returns the dialog so the test can click a row.
	 */
	AlertDialog choices() {
		ScreenTest.idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.dialog_title_donate), shadowOf(d).getTitle());
		ListAdapter items = d.getListView().getAdapter();
		String[] shown = new String[items.getCount()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = items.getItem(i).toString();
		}
		assertArrayEquals(app.getResources().getStringArray(R.array.donate_options), shown);
		return d;
	}

	@Test
	public void changelogDonateOpensTheChosenStorePage() {
		AlertDialog changelog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The changelog's negative button is the route to the donate choices.
		changelog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AlertDialog d = choices();
		// Row 1, the second option, leads to the package ending in "donation.three" in the
		// expected URI.
		shadowOf(d).clickOnItem(1);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=tw.mivetra.flickrbot.donation.three", store.getDataString());
		assertFalse(d.isShowing());
	}

	@Test
	public void menuDonateSaysSoWhenNoStoreIsThere() {
		shadowOf(main).clickMenuItem(R.id.menu_donate);
		AlertDialog d = choices();
		// With checkActivities(true), Robolectric's startActivity throws when no activity resolves
		// the intent, which drives the app into its no-application path.
		shadowOf(app).checkActivities(true);
		shadowOf(d).clickOnItem(2);
		assertEquals(app.getString(R.string.msg_no_available_applications), ShadowToast.getTextOfLatestToast());
		// Nothing was recorded as started, so the toast replaced the store intent rather than
		// coming with it.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
