/*
 * Verifies an OAuth access token by calling Flickr's test login method and returns the parsed
 * user. A GET to the REST endpoint is built with the method name and JSON format in the query
 * string, handed with the token to the shared FlickrOAuth instance, then sent. The reply body goes
 * through the inherited parseResponse into a UserInfoResponse.
 */
package tw.mivetra.flickrbot.flickr.login;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;
import tw.mivetra.flickrbot.flickr.FlickrUser;
import tw.mivetra.flickrbot.oauth.FlickrOAuth;

public class LoginRequest extends FlickrRequest {

	public LoginRequest(final Context context) {
		super(context);
	}
	
	/**
	 * Calls flickr.test.login with the given access token; on success the
	 * returned user carries the token and its secret.
	 * 
	 * @param accessToken
	 * @throws JSONException 
	 */
	public UserInfoResponse login(final Token accessToken) throws JSONException{
		final FlickrOAuth oauth = FlickrOAuth.getInstance(context);
		
		final Verb method = Verb.GET;
		final String url = "https://api.flickr.com/services/rest/";
		
		final OAuthRequest request = new OAuthRequest(method, url);

		final String m = "flickr.test.login";
		final String format = "json";

		request.addQuerystringParameter("method", m);
		request.addQuerystringParameter("format", format);
		
		oauth.sendRequestAsync(accessToken, request);
		
		final Response response = request.send();

		final UserInfoResponse apiResponse = new UserInfoResponse();
		
		final String result = response.getBody();
		
		apiResponse.handleResponse(parseResponse(result));
		
	    // Only on success is the result cast to FlickrUser and given the token and its secret, so
	    // the caller gets the user and its credentials together. On an error reply the result is
	    // left untouched.
	    if (!apiResponse.hasError()) {
	        final FlickrUser user = (FlickrUser) apiResponse.getResult();
	        user.auth_token = accessToken.getToken();
	        user.secret_token = accessToken.getSecret();
	    }
	    
	    return apiResponse;
	}
}
