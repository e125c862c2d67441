/*
 * Robolectric tests of the account list opened from the drawer, run against the FlickrStandIn
 * server. Each setUp resets that server and the app's singletons. Each test stores accounts in the
 * database, launches MainActivity, opens the list through a drawer entry and waits for loading to
 * end. Switching is checked through PrefsManager's logged-in user and the drawer rows. Removal
 * goes through the action mode, a confirmation dialog and the database, which is polled because
 * deletion completes asynchronously.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FlickrStandIn;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;

/** The account list (drawer: switch account / login): switch, remove with confirmation, the signed-in one kept. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	Application app;
	FlickrDatabaseHelper db;

	@Before
	public void setUp() throws Exception {
		// Without this, singletons such as the database helper and prefs would keep state from
		// earlier tests when getInstance is called.
		TestSupport.resetSingletons();
		FlickrStandIn.start().reset();
		app = RuntimeEnvironment.getApplication();
		db = FlickrDatabaseHelper.getInstance(app);
	}

	/** Signs the stand-in's user in and stores it with two more accounts. */
	void threeAccounts() {
		// The signed-in user is stored first, so there are three accounts with that one logged in.
		// The other two get distinct tokens, "t-" or "s-" plus the name, which the switch test
		// later reads back.
		db.insertAccount(TestSupport.signIn(app));
		String[][] more = { { FlickrStandIn.FRIEND_NSID, "alice_lens" }, { FlickrStandIn.FAMILY_NSID, "bob_home" } };
		for (String[] m : more) {
			FlickrAccount a = new FlickrAccount();
			a.userId = m[0];
			a.username = m[1];
			a.auth_token = "t-" + m[1];
			a.secret_token = "s-" + m[1];
			db.insertAccount(a);
		}
	}

	/**
	 * Taps the drawer entry selected by level and returns the page shown. It waits for loadTask to
	 * become null, so the adapter holds its final rows.
	 */
	static AccountListFrag open(MainActivity m, int level) throws Exception {
		MainActivityTest.tap(m, level);
		AccountListFrag f = (AccountListFrag) MainActivityTest.page(m);
		TestSupport.waitUntil(() -> f.loadTask == null);
		return f;
	}

	static List<String> names(AccountListFrag f) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < f.adapter.getCount(); i++) {
			out.add(f.adapter.getItem(i).username);
		}
		return out;
	}

	static void longPress(AccountListFrag f, int position) {
		ListView list = f.mListView;
		// Calls the long-click listener directly with a null view, using the position as the row
		// id as well.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	@Test
	public void aGuestSeesTheEmptyLoginList() throws Exception {
		MainActivity m = TestSupport.<MainActivity>launch().get();
		AccountListFrag f = open(m, 3001);
		assertEquals(app.getString(R.string.menu_main_drawer_login), m.getTitle());
		assertEquals(0, f.adapter.getCount());
		assertEquals(app.getString(R.string.msg_no_setup_accounts), f.mInfoMsg.getText().toString());
	}

	@Test
	public void tappingAnotherAccountSwitchesToIt() throws Exception {
		threeAccounts();
		MainActivity m = TestSupport.<MainActivity>launch().get();
		AccountListFrag f = open(m, 507);
		assertEquals(app.getString(R.string.menu_main_drawer_switch_account), m.getTitle());
		// The rows are ordered alice, bob, then the signed-in user. The signed-in row at index 2
		// is drawn in the selected colour.
		assertEquals(List.of("alice_lens", "bob_home", FlickrStandIn.ME_USERNAME), names(f));
		TextView mine = (TextView) f.mListView.getChildAt(2).findViewById(R.id.username);
		assertEquals(app.getResources().getColor(R.color.login_user_selected_color), mine.getCurrentTextColor());

		shadowOf(f.mListView).performItemClick(2); // the signed-in account: nothing changes
		assertEquals(FlickrStandIn.ME_NSID, PrefsManager.getInstance(app).getLoggedInUser().userId);
		// Tapping bob's row, index 1, makes bob the logged-in user with his stored token. His name
		// and the version then fill the first drawer row, and the page returns to interestingness.
		shadowOf(f.mListView).performItemClick(1);
		ScreenTest.idle();
		assertEquals(FlickrStandIn.FAMILY_NSID, PrefsManager.getInstance(app).getLoggedInUser().userId);
		assertEquals("t-bob_home", PrefsManager.getInstance(app).getLoggedInUser().auth_token);
		assertEquals("bob_home (v1.0)", MainActivityTest.rows(m).get(0));
		assertTrue(MainActivityTest.page(m) instanceof InterestingnessFrag);
	}

	@Test
	public void removingAsksFirstAndNeverRemovesTheSignedInAccount() throws Exception {
		threeAccounts();
		MainActivity m = TestSupport.<MainActivity>launch().get();
		AccountListFrag f = open(m, 507);

		// Selecting two rows sets the action mode title to the count, and the confirmation message
		// uses the same count.
		longPress(f, 0);
		longPress(f, 1);
		assertEquals("2", f.actionMode.getTitle().toString());
		f.onActionItemClicked(f.actionMode, new RoboMenuItem(R.id.menu_delete));
		ScreenTest.idle();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Remove the 2 selected accounts?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ScreenTest.idle();
		assertEquals("2 accounts removed", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(FlickrStandIn.ME_USERNAME), names(f));
		TestSupport.waitUntil(() -> db.getAccounts().size() == 1);

		// Once only the signed-in account is left, delete is refused with a toast, the action mode
		// closes, and the database still holds that account.
		longPress(f, 0);
		f.onActionItemClicked(f.actionMode, new RoboMenuItem(R.id.menu_delete));
		assertEquals(app.getString(R.string.msg_logout_first_before_remove_this_account), ShadowToast.getTextOfLatestToast());
		assertNull(f.actionMode);
		assertEquals(FlickrStandIn.ME_NSID, db.getAccounts().get(0).userId);
	}
}
