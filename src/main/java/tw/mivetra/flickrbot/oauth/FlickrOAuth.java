package tw.mivetra.flickrbot.oauth;

import android.content.Context;

import org.a.b.b_2;
import org.a.d.c;
import org.a.d.k;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.DefaultApi10a;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * OAuth 1.0a with the photo service: request token, authorization page, access token, and
 * signing of REST requests.
 */
public class FlickrOAuth {

	public static final String CALLBACK = "flickrbot-oauthflow://oauth";

	private static final String OAUTH = "https://www.flickr.com/services/oauth/";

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
			return OAUTH + "authorize?perms=delete&oauth_token=" + requestToken.getToken();
		}
	}

	private FlickrOAuth() {
		service = new ServiceBuilder().provider(Api.class)
				.apiKey("YOUR_FLICKR_API_KEY").apiSecret("YOUR_FLICKR_API_SECRET")
				.callback(CALLBACK).build();
	}

	public static synchronized FlickrOAuth getInstance(Context context) {
		if (instance == null) {
			instance = new FlickrOAuth();
		}
		return instance;
	}

	public k getRequestToken() {
		try {
			return new k(service.getRequestToken());
		} catch (OAuthException e) {
			throw b_2.from(e);
		}
	}

	public String getAuthorizationUrl(k requestToken) {
		return service.getAuthorizationUrl(requestToken);
	}

	public k getAccessToken(k requestToken, String verifier) {
		try {
			return new k(service.getAccessToken(requestToken, new Verifier(verifier == null ? "" : verifier)));
		} catch (OAuthException e) {
			throw b_2.from(e);
		}
	}

	/**
	 * Signs the request with the access token; the caller sends it.
	 */
	public void sendRequestAsync(k accessToken, c request) {
		service.signRequest(accessToken, request);
	}
}
