/*
 * Holds one process-wide scribe OAuthService for OAuth 1.0a with the photo service and exposes its
 * three-legged flow. The caller gets a request token, sends the user to getAuthorizationUrl, and
 * then trades that token and the verifier returned on CALLBACK for an access token. The nested Api
 * supplies the endpoint URLs, and the access token later signs each REST request.
 */
package tw.mivetra.flickrbot.oauth;

import android.content.Context;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.DefaultApi10a;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * OAuth 1.0a with the photo service: request token, authorization page, access token, and
 * signing of REST requests.
 */
public class FlickrOAuth {

	/**
	 * Redirect target given to the service builder; the verifier comes back on this URL after the
	 * user authorizes.
	 */
	public static final String CALLBACK = "flickrbot-oauthflow://oauth";

	private static final String OAUTH = "https://www.flickr.com/services/oauth/";

	/**
	 * Lazily created singleton, set only inside the synchronized getInstance.
	 */
	private static FlickrOAuth instance;

	private final OAuthService service;

	public static class Api extends DefaultApi10a {

		@Override
		public String getRequestTokenEndpoint() {
			return OAUTH + "request_token";
		}

		@Override
		public String getAccessTokenEndpoint() {
			return OAUTH + "access_token";
		}

		@Override
		public String getAuthorizationUrl(Token requestToken) {
			// perms=delete asks for the widest level, which on this API also grants read and
			// write, so one authorization covers every call the app makes.
			return OAUTH + "authorize?perms=delete&oauth_token=" + requestToken.getToken();
		}
	}

	private FlickrOAuth() {
		service = new ServiceBuilder().provider(Api.class)
				.apiKey("YOUR_FLICKR_API_KEY").apiSecret("YOUR_FLICKR_API_SECRET")
				.callback(CALLBACK).build();
	}

	/**
	 * synchronized keeps two concurrent first calls from each building a service.
	 */
	public static synchronized FlickrOAuth getInstance(Context context) {
		if (instance == null) {
			instance = new FlickrOAuth();
		}
		return instance;
	}

	public Token getRequestToken() {
		return service.getRequestToken();
	}

	public String getAuthorizationUrl(Token requestToken) {
		return service.getAuthorizationUrl(requestToken);
	}

	public Token getAccessToken(Token requestToken, String verifier) {
		// A null verifier is passed on as an empty Verifier rather than null.
		return service.getAccessToken(requestToken, new Verifier(verifier == null ? "" : verifier));
	}

	/**
	 * Signs the request with the access token; the caller sends it.
	 */
	public void sendRequestAsync(Token accessToken, OAuthRequest request) {
		// Adds the OAuth signature for this access token to the request in place, so it must come
		// after the last parameter is added.
		service.signRequest(accessToken, request);
	}
}
