/*
 * Adds, edits and removes a contact by user id, each with a signed GET, and returns the reply as a
 * fresh ApiResponse. Add and edit differ only in the method name, so each sets it and then calls
 * executeContactRequest. That helper appends the shared parameters, signs, sends and parses.
 * Remove builds its own request because it carries no family or friend flags.
 */
package tw.mivetra.flickrbot.flickr.contact;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class ContactRequest extends FlickrRequest {

	public ContactRequest(Context context) {
		super(context);
	}

	/**
	 * Expects the method parameter to be on the request already, and signs only after every
	 * parameter is added. Each flag maps to "1" or "0": family true and friend false send family=1
	 * and friend=0.
	 */
	private ApiResponse executeContactRequest(OAuthRequest request, String userId, boolean family, boolean friend) throws JSONException {
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addQuerystringParameter("user_id", userId);
		request.addQuerystringParameter("family", family?"1":"0");
		request.addQuerystringParameter("friend", friend?"1":"0");
		signRequest(request);
		Response response = request.send();
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseResponse(handleResponse(response.getBody()));
		return apiResponse;
	}

	public ApiResponse addContact(String userId, boolean family, boolean friend) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.contacts.add");
		return executeContactRequest(request, userId, family, friend);
	}

	public ApiResponse editContact(String userId, boolean family, boolean friend) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.contacts.edit");
		return executeContactRequest(request, userId, family, friend);
	}

	/**
	 * Repeats the shared parameters inline instead of calling the helper, which would also add the
	 * family and friend flags.
	 */
	public ApiResponse removeContact(String userId) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.contacts.remove");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addQuerystringParameter("user_id", userId);
		signRequest(request);
		Response response = request.send();
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseResponse(handleResponse(response.getBody()));
		return apiResponse;
	}
}
