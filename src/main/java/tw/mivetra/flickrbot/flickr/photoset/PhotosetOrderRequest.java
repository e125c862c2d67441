/*
 * Sets the order of the user's photosets through flickr.photosets.orderSets and returns the
 * decoded reply as an ApiResponse. orderSets posts the ID list as a form field and signs the
 * request. It sends the request on the calling thread and loads the extracted JSON.
 */
package tw.mivetra.flickrbot.flickr.photoset;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * This class sends a request to flickr.photosets.orderSets
 * */
public class PhotosetOrderRequest extends FlickrRequest {

	public PhotosetOrderRequest(Context context) {
		super(context);
	}

	/**
	 * photosetIds is sent as given in a single field, so the caller must already have joined the
	 * IDs, comma separated and in the wanted order, e.g. "a,b,c".
	 */
	public ApiResponse orderSets(String photosetIds) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photosets.orderSets");
		request.addQuerystringParameter("format", "json");
		request.addBodyParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addBodyParameter("photoset_ids", photosetIds);
        // Signing comes after the body field so that the ID list is covered by the OAuth
        // signature.
        sign(request);

        Response response = request.send();

		ApiResponse ar = new ApiResponse();
		String jsonResponse = response.getBody();
		jsonResponse = extractJson(jsonResponse);
		ar.load(jsonResponse);

		return ar;
	}
}
