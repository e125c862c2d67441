package tw.mivetra.flickrbot.flickr.login;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.k;
import org.a.d.l;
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
	public UserInfoResponse login(final k accessToken) throws JSONException{
		// This request is signed through FlickrOAuth with accessToken rather than through
		// sendRequest.
		final FlickrOAuth oauth = FlickrOAuth.getInstance(context);
		
		final l method = l.GET;
		final String url = "https://api.flickr.com/services/rest/";
		
		final c request = new c(method, url);

		final String m = "flickr.test.login";
		final String format = "json";

		request.d("method", m);
		request.d("format", format);
		
		oauth.sendRequestAsync(accessToken, request);
		
		final i response = request.c();

		final UserInfoResponse apiResponse = new UserInfoResponse();
		
		final String result = response.b();
		
		apiResponse.handleResponse(parseResponse(result));
		
	    // Only a successful reply yields a user to attach the token to. The cast holds because
	    // UserInfoResponse always parses into a FlickrUser.
	    if (!apiResponse.hasError()) {
	        final FlickrUser user = (FlickrUser) apiResponse.getResult();
	        user.auth_token = accessToken.a();
	        user.secret_token = accessToken.b();
	    }
	    
	    return apiResponse;
	}
}
