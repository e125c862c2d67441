/*
 * Tests both sign-in paths against FlickrStandIn: the browser flow, where AccessTokenAuthActivity
 * starts a VIEW intent and later gets the callback URI as a new intent, and the in-app flow, where
 * MyAuthFrag's WebView loads the page and catches the callback URL. authorize plays the browser by
 * fetching the page without following its redirect; addAccount reaches the sign-in screen from the
 * account list, and assertSignedIn and assertBackSignedIn check the stored account and the drawer.
 * The failure test shows a missing request token or a rejected verifier only toasts and stores
 * nothing.
 */
package tw.mivetra.flickrbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.FlickrStandIn;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.FlickrDatabaseHelper;
import tw.mivetra.flickrbot.database.PrefsManager;

/** Sign-in: the external browser flow (callback intent) and the in-app WebView flow. */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {

	Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn.start().reset();
		app = RuntimeEnvironment.getApplication();
	}

	/** Opens the authorization page as a browser would and returns where it redirects. */
	static String authorize(String url) throws Exception {
		// Redirects are not followed, so the 302's Location, the callback URI, is returned instead
		// of fetched.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		return c.getHeaderField("Location");
	}

	/** The new account is the stand-in's user, stored with its tokens and buddy icon, and signed in. */
	void assertSignedIn() {
		// The logged-in user and the single stored account must agree; the buddy icon path is
		// built from the NSID and must be the same in both.
		FlickrAccount a = PrefsManager.getInstance(app).getLoggedInUser();
		assertEquals(FlickrStandIn.ME_NSID, a.userId);
		assertEquals(FlickrStandIn.ACCESS_TOKEN, a.auth_token);
		List<FlickrAccount> stored = FlickrDatabaseHelper.getInstance(app).getAccounts();
		assertEquals(1, stored.size());
		assertEquals(FlickrStandIn.ME_USERNAME, stored.get(0).username);
		assertEquals(FlickrStandIn.ACCESS_TOKEN_SECRET, stored.get(0).secret_token);
		assertTrue(stored.get(0).buddyicon, stored.get(0).buddyicon.endsWith("/buddyicons/" + FlickrStandIn.ME_NSID + ".jpg"));
		assertEquals(stored.get(0).buddyicon, a.buddyicon);
	}

	/** Drawer: Login, then "add account" in the account list; returns the sign-in screen's intent. */
	static Intent addAccount(ActivityController<MainActivity> main) throws Exception {
		// Add in the account list starts the sign-in screen; main is paused and stopped so
		// assertBackSignedIn can bring it back as after returning.
		AccountsTest.open(main.get(), 3001);
		shadowOf(main.get()).clickMenuItem(R.id.menu_add);
		main.pause().stop();
		return shadowOf(main.get()).getNextStartedActivity();
	}

	/** Back on the main screen, the drawer shows the new user. */
	static void assertBackSignedIn(ActivityController<MainActivity> main) {
		// Restarting, resuming and idling gives the main screen the chance to show the new user,
		// with its version suffix, as the drawer's first row.
		main.restart().resume();
		ScreenTest.idle();
		assertEquals(FlickrStandIn.ME_USERNAME + " (v1.0)", MainActivityTest.rows(main.get()).get(0));
	}

	@Test
	public void browserFlowEndsAtTheCallbackIntent() throws Exception {
		ActivityController<MainActivity> main = TestSupport.launch();
		Intent signIn = addAccount(main);
		assertEquals(AccessTokenAuthActivity.class.getName(), signIn.getComponent().getClassName());
		ActivityController<AccessTokenAuthActivity> c = Robolectric.buildActivity(AccessTokenAuthActivity.class, signIn).setup();
		AccessTokenAuthActivity auth = c.get();
		Intent[] browser = new Intent[1];
		// The browser intent appears only after the request token is fetched, so it is awaited; it
		// must ask for delete permission.
		TestSupport.waitUntil(() -> (browser[0] = shadowOf(auth).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
		assertTrue(browser[0].getDataString().contains("perms=delete"));

		// the browser comes back through the manifest's flickrbot-oauthflow filter
		Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(authorize(browser[0].getDataString())));
		// resolveActivity shows the manifest routes the callback to AccessTokenAuthActivity, and
		// newIntent then hands it over as to a running activity.
		ResolveInfo ri = app.getPackageManager().resolveActivity(back, 0);
		assertEquals(AccessTokenAuthActivity.class.getName(), ri.activityInfo.name);
		c.newIntent(back);
		TestSupport.waitUntil(auth::isFinishing);
		assertSignedIn();
		assertBackSignedIn(main);
	}

	@Test
	public void browserFlowFailuresSayWhyAndStoreNothing() throws Exception {
		// a callback with no saved request token
		Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("flickrbot-oauthflow://oauth?oauth_token=t&oauth_verifier=v"));
		// With no request token saved by an earlier start, the activity finishes at once with the
		// connection failure toast.
		AccessTokenAuthActivity auth = Robolectric.buildActivity(AccessTokenAuthActivity.class, back).setup().get();
		assertTrue(auth.isFinishing());
		assertEquals(app.getString(R.string.msg_fail_to_connect_flickr_service), ShadowToast.getTextOfLatestToast());

		// a verifier the service does not know
		ActivityController<AccessTokenAuthActivity> c = Robolectric.buildActivity(AccessTokenAuthActivity.class).setup();
		TestSupport.waitUntil(() -> shadowOf(c.get()).getNextStartedActivity() != null);
		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("flickrbot-oauthflow://oauth?oauth_verifier=wrong")));
		TestSupport.waitUntil(c.get()::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.msg_fail_to_connect_flickr_service)));
		assertNull(PrefsManager.getInstance(app).getLoggedInUser());
		assertTrue(FlickrDatabaseHelper.getInstance(app).getAccounts().isEmpty());
	}

	@Test
	public void webViewFlowFollowsThePageToTheCallback() throws Exception {
		// Turning on the internal browser makes add account start MyAuthActivity instead.
		PrefsManager.getInstance(app).getPrefs().edit().putBoolean("prefs_general_internal_browser", true).apply();
		ActivityController<MainActivity> main = TestSupport.launch();
		Intent signIn = addAccount(main);
		assertEquals(MyAuthActivity.class.getName(), signIn.getComponent().getClassName());
		Activity act = Robolectric.buildActivity(MyAuthActivity.class, signIn).setup().get();
		MyAuthFrag frag = (MyAuthFrag) act.getFragmentManager().findFragmentById(R.id.content_frame);
		WebView web = frag.mWebview;
		// The WebView loads the authorize page asynchronously, so the first loaded URL is awaited.
		TestSupport.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.startsWith(FlickrStandIn.OAUTH_URL + "authorize"));

		// links inside the page stay in the WebView
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, FlickrStandIn.OAUTH_URL + "help"));
		assertEquals(FlickrStandIn.OAUTH_URL + "help", shadowOf(web).getLastLoadedUrl());
		assertFalse(act.isFinishing());

		// The callback URL is claimed, the WebView is hidden, and the activity finishes once the
		// account is stored.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, authorize(page)));
		assertEquals(View.GONE, web.getVisibility());
		TestSupport.waitUntil(act::isFinishing);
		assertSignedIn();
		assertBackSignedIn(main);
	}
}
