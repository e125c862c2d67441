package tw.mivetra.flickrbot.flickr.contact;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class ContactRequest extends FlickrRequest {

	public ContactRequest(Context context) {
		super(context);
	}

	/**
	 * Shared by add and edit. The caller sets "method" first; this adds the common fields, signs,
	 * and decodes only the call outcome.
	 */
	private ApiResponse executeContactRequest(c request, String userId, boolean family, boolean friend) throws JSONException {
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("user_id", userId);
		// The booleans become "1" or "0".
		request.d("family", family?"1":"0");
		request.d("friend", friend?"1":"0");
		signRequest(request);
		i response = request.c();
		ApiResponse localApiResponse = new ApiResponse();
		localApiResponse.parseResponse(handleResponse(response.b()));
		return localApiResponse;
	}

	public ApiResponse addContact(String userId, boolean family, boolean friend) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.contacts.add");
		return executeContactRequest(request, userId, family, friend);
	}

	public ApiResponse editContact(String userId, boolean family, boolean friend) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.contacts.edit");
		return executeContactRequest(request, userId, family, friend);
	}

	/**
	 * Unlike add and edit, this sets no family or friend fields, so it builds its request without
	 * executeContactRequest.
	 */
	public ApiResponse removeContact(String userId) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.contacts.remove");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("user_id", userId);
		signRequest(request);
		i response = request.c();
		ApiResponse localApiResponse = new ApiResponse();
		localApiResponse.parseResponse(handleResponse(response.b()));
		return localApiResponse;
	}
}
