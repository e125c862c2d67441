/*
 * Tests of SendToMeActivity, the screen that takes shared or chosen files and queues them for
 * upload. setUp creates three image files, and each test opens the activity with a share intent or
 * EXTRA_UPLOAD_ITEMS. It then edits the pre-queue list or the details page, queues with
 * menu_upload and reads the rows back through Transfers.queue. The assertions show how the queue
 * stores upload settings: privacy in width, safety in height, hidden in orientation, tags in
 * caption, set id in tags, set title in mediaUrl and set description in remoteId.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.mivetra.flickrbot.ScreenTest.idle;
import static tw.mivetra.flickrbot.Transfers.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FlickrStandIn;
import standin.Store;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.flickrbot.services.UploadService;

/** Share to the app: the pre-queue list, editing one item, and queueing with or without a set. */
@RunWith(RobolectricTestRunner.class)
public class SendToMeTest {

	/**
	 * me is set by signIn and stays null in the test that is never signed in.
	 */
	FlickrAccount me;
	File a, b, c;
	SendToMeActivity act;
	ActivityController<SendToMeActivity> ctl;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn.start().reset();
		File dir = new File(app().getExternalFilesDir(null), "DCIM");
		// a, b and c are image files made by Transfers.png in the same DCIM folder under the app's
		// external files directory.
		a = Transfers.png(new File(dir, "a.png"));
		b = Transfers.png(new File(dir, "b.png"));
		c = Transfers.png(new File(dir, "c.png"));
	}

	/**
	 * Builds a photoset JSON in the form that prefs and the chooser result carry; desc may be
	 * null, as in the ask test.
	 */
	static String json(String id, String title, String desc) {
		Photoset s = new Photoset();
		s.id = id;
		s.title = title;
		s.description = desc;
		return JsonUtils.toJson2(s);
	}

	void open(Intent i) {
		// ctl is kept so a test can recreate the activity.
		ctl = Robolectric.buildActivity(SendToMeActivity.class, i).setup();
		act = ctl.get();
		idle();
	}

	ListView list() {
		return (ListView) act.preQueueFrag.getView().findViewById(R.id.listview);
	}

	void menu(int id) {
		ScreenTest.menu(act, id);
	}

	/** Taps a row of the latest list dialog. */
	static void pick(int row) {
		// Idling first lets a dialog posted by the previous step appear before its row is clicked.
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		idle();
	}

	/** Types a title and description into the latest name dialog and presses OK. */
	static void name(String title, String desc) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.title)).setText(title);
		((EditText) d.findViewById(R.id.description)).setText(desc);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The rows queued for upload, once the app has written them and started the upload service. */
	static List<UploadItem> queued(int n) throws Exception {
		// Waits for n rows in the upload queue, then consumes the UploadService start. n counts
		// every row queued so far in the test, as the ask test's 1, 2 and 3 show.
		TestSupport.waitUntil(() -> Transfers.queue(false).size() == n);
		Transfers.nextStart(UploadService.class);
		return Transfers.queue(false);
	}

	@Test
	public void sharingNeedsASignedInAccount() {
		// Without a signed-in user, the activity finishes at once and shows the login toast.
		open(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(a)));
		assertTrue(act.isFinishing());
		assertEquals(app().getString(R.string.msg_login_first), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharedPicturesAreListedAndQueuedWithTheUploadDefaults() throws Exception {
		me = TestSupport.signIn(app());
		PrefsManager pm = PrefsManager.getInstance(app());
		pm.setUpPrivacyPhotoVideo(me, 1);
		pm.setUpPrivacySafety(me, 2);
		pm.setUpPrivacyHidden(me, true);
		pm.setUpDefaultTags(me, "phone");
		pm.setUpDefaultSet(me, json(Store.SET_SEASIDE, "Seaside", ""));
		Transfers.mediaStore();
		Uri fromStore = Uri.parse("content://media/external/images/media/" + Transfers.addMedia(c));
		open(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM,
				new ArrayList<Uri>(Arrays.asList(Uri.fromFile(a), Uri.fromFile(b), fromStore))));

		assertEquals(app().getString(R.string.label_upload_to_account) + " '" + FlickrStandIn.ME_USERNAME + "'",
				act.getTitle().toString());
		ListView list = list();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(c.getAbsolutePath(), ((UploadItem) list.getAdapter().getItem(2)).filePath);
		// remove b
		list.getAdapter().getView(1, null, list).findViewById(R.id.remove).performClick();
		assertEquals(2, list.getAdapter().getCount());

		menu(R.id.menu_upload);
		List<UploadItem> rows = queued(2);
		assertTrue(act.isFinishing());
		assertEquals(a.getAbsolutePath(), rows.get(0).filePath);
		assertEquals(c.getAbsolutePath(), rows.get(1).filePath);
		// Every row takes the upload defaults: privacy 1 as width, safety 2 as height, hidden as
		// orientation 2, "phone" as caption, and the default set's id and title as tags and
		// mediaUrl.
		for (UploadItem r : rows) {
			assertEquals(1, r.width);
			assertEquals(2, r.height);
			assertEquals(2, r.orientation);
			assertEquals("phone", r.caption);
			assertEquals(Store.SET_SEASIDE, r.tags);
			assertEquals("Seaside", r.mediaUrl);
		}
	}

	@Test
	public void oneItemIsEditedInTheDetailsPage() throws Exception {
		me = TestSupport.signIn(app());
		open(new Intent(app(), SendToMeActivity.class).putStringArrayListExtra("tw.mivetra.flickrbot.EXTRA_UPLOAD_ITEMS",
				new ArrayList<String>(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()))));
		// a rotation rebuilds the pages from their saved state
		act = ctl.recreate().get();
		idle();
		ListView list = list();
		UploadDetailsFrag details = act.detailsFrag;

		// a: new title, description and tags, family only, restricted, hidden, a new set
		list.performItemClick(null, 0, 0);
		idle();
		assertEquals(1, act.pager.getCurrentItem());
		assertEquals(a.getAbsolutePath(), details.mFile.getText().toString());
		assertEquals("a.png", details.mTitle.getText().toString());
		details.mTitle.setText("Harbour");
		details.mDesc.setText("At dawn");
		details.mTags.setText("boats sea");
		details.mPrivacy.performClick();
		// The privacy and safety rows picked here are stored as width 3 and height 3, as the
		// assertions below check.
		pick(3);
		details.mSafety.performClick();
		pick(2);
		details.mHidden.setChecked(true);
		details.mSets.performClick();
		// Row 0 of the set dialog makes a new set. Its name dialog supplies the title and
		// description, and the label marks the unsaved set with " *".
		pick(0);
		name("Trip", "Summer");
		assertEquals("Trip *", details.mSets.getText().toString());
		menu(R.id.menu_done);
		assertEquals(0, act.pager.getCurrentItem());

		// b: the set chosen among existing ones, where the new set of a is offered too
		list.performItemClick(null, 1, 1);
		idle();
		details.mSets.performClick();
		// Row 1 opens PhotosetChooseActivity, whose EXTRA_SETS includes the not yet created "Trip"
		// set.
		pick(1);
		IntentForResult chooser = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(PhotosetChooseActivity.class.getName(), chooser.intent.getComponent().getClassName());
		assertTrue(chooser.intent.getStringExtra("tw.mivetra.flickrbot.EXTRA_SETS").contains("Trip"));
		shadowOf(act).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
				.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", json(Store.SET_HOME, "Home and garden", "")));
		assertEquals("Home and garden", details.mSets.getText().toString());
		menu(R.id.menu_done);

		menu(R.id.menu_upload);
		List<UploadItem> rows = queued(2);
		UploadItem ra = rows.get(0), rb = rows.get(1);
		assertEquals("Harbour", ra.fileName);
		assertEquals("At dawn", ra.description);
		assertEquals("boats sea", ra.caption);
		assertEquals(3, ra.width);
		assertEquals(3, ra.height);
		assertEquals(2, ra.orientation);
		// A new set has no server id yet, so its row's tags hold a generated "flickr_" id, with
		// the typed name and description in mediaUrl and remoteId.
		assertTrue(ra.tags.startsWith("flickr_"));
		assertEquals("Trip", ra.mediaUrl);
		assertEquals("Summer", ra.remoteId);
		assertEquals("b.png", rb.fileName);
		assertEquals(Store.SET_HOME, rb.tags);
		assertEquals("Home and garden", rb.mediaUrl);
	}

	/** With the "ask" default set, queueing first asks which set: a new one, none, or an existing one. */
	@Test
	public void theSetIsAskedForWhenTheDefaultSaysSo() throws Exception {
		me = TestSupport.signIn(app());
		// A default set with the prompt id makes upload ask first: row 0 makes a new set, row 1
		// opens the chooser, and row 2 means no set.
		PrefsManager.getInstance(app()).setUpDefaultSet(me, json("tw.mivetra.flickrbot.prompt", " > Ask", null));
		Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(a));

		open(share);
		menu(R.id.menu_upload);
		pick(0);
		name("Holiday", "By the sea");
		UploadItem r = queued(1).get(0);
		assertTrue(r.tags.startsWith("flickr_"));
		assertEquals("Holiday", r.mediaUrl);
		assertEquals("By the sea", r.remoteId);

		// Each open replaces act with a new activity, while the queue keeps growing, so the new
		// row is always the last index.
		open(new Intent(share).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(b)));
		menu(R.id.menu_upload);
		pick(2);
		r = queued(2).get(1);
		// Choosing no set leaves both tags and mediaUrl null.
		assertNull(r.tags);
		assertNull(r.mediaUrl);

		open(new Intent(share).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(c)));
		menu(R.id.menu_upload);
		pick(1);
		IntentForResult chooser = shadowOf(act).getNextStartedActivityForResult();
		shadowOf(act).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
				.putExtra("tw.mivetra.flickrbot.EXTRA_CHOOSED_COLLECTION", json(Store.SET_HOME, "Home and garden", "")));
		r = queued(3).get(2);
		assertEquals(Store.SET_HOME, r.tags);
		// The activity finishes only after the chooser's answer has queued the row.
		assertTrue(act.isFinishing());
	}
}
