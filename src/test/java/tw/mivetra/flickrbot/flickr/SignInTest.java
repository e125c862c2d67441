/*
 * Follows the OAuth sign-in against FlickrStandIn step by step. FlickrOAuth gets a request token
 * and builds the authorization URL. A plain HTTP request to that URL plays the browser's part and
 * reads the redirect back to the app's scheme. The verifier from that redirect is then traded for
 * the access token. LoginRequest turns the access token into a FlickrUser, and PeopleInfoApi's
 * answer gives the buddy icon URL. The second test shows a refused token coming back as an error
 * response, not an exception.
 */
package tw.mivetra.flickrbot.flickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.scribe.model.Token;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.FlickrStandIn;
import tw.mivetra.flickrbot.TestSupport;
import tw.mivetra.flickrbot.flickr.login.LoginRequest;
import tw.mivetra.flickrbot.flickr.login.UserInfoResponse;
import tw.mivetra.flickrbot.flickr.people.PeopleInfoApi;
import tw.mivetra.flickrbot.flickr.people.PersonInfo;
import tw.mivetra.flickrbot.flickr.people.PersonInfoParser;
import tw.mivetra.flickrbot.oauth.FlickrOAuth;

/** Sign-in: request token, authorization page, access token, test.login, people.getInfo. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		FlickrStandIn.start().reset();
		ctx = RuntimeEnvironment.getApplication();
	}

	@Test
	public void signInGivesTheAccountWithItsTokensAndBuddyIcon() throws Exception {
		FlickrOAuth oauth = FlickrOAuth.getInstance(ctx);
		Token request = oauth.getRequestToken();
		String page = oauth.getAuthorizationUrl(request);
		// The URL must ask for delete permission as its first parameter.
		assertTrue(page.startsWith("https://www.flickr.com/services/oauth/authorize?perms=delete"));

		// the service sends the browser back to the app's scheme with the verifier
		HttpURLConnection conn = (HttpURLConnection) new URL(page).openConnection();
		// Redirects are not followed, because the Location header, not the page it points to,
		// carries the verifier.
		conn.setInstanceFollowRedirects(false);
		assertEquals(302, conn.getResponseCode());
		Uri back = Uri.parse(conn.getHeaderField("Location"));
		assertEquals("flickrbot-oauthflow", back.getScheme());
		// The callback must return the same request token the flow started with.
		assertEquals(request.getToken(), back.getQueryParameter("oauth_token"));

		// The verifier comes only from the redirect, so this step fails if an earlier step went
		// wrong.
		Token access = oauth.getAccessToken(request, back.getQueryParameter("oauth_verifier"));
		assertEquals(FlickrStandIn.ACCESS_TOKEN, access.getToken());

		UserInfoResponse login = new LoginRequest(ctx).login(access);
		FlickrUser user = (FlickrUser) login.getUser();
		assertEquals(FlickrStandIn.ME_NSID, user.userId);
		assertEquals(FlickrStandIn.ME_USERNAME, user.username);
		// The user's secret_token holds the access token's secret.
		assertEquals(FlickrStandIn.ACCESS_TOKEN_SECRET, user.secret_token);

		PersonInfoParser person = new PeopleInfoApi(ctx).getInfo(user.userId);
		// The URL is built from the person's farm, server and NSID.
		assertEquals("https://farm1.staticflickr.com/1001/buddyicons/10000001@N00.jpg",
				FlickrUrls.getBuddyIconUrl((PersonInfo) person.getPerson()));
	}

	@Test
	public void aRejectedTokenComesBackAsTheServiceError() throws Exception {
		// A token that FlickrStandIn does not know; the call returns a response instead of
		// throwing.
		UserInfoResponse login = new LoginRequest(ctx).login(new Token("72157-bad", "x"));
		assertTrue(login.isError());
		assertEquals(98, login.getErrorCode());
		assertEquals("Invalid auth token", login.getErrorMessage());
		// A failed login carries no result.
		assertFalse(login.getResult() != null);
	}
}
