/*
 * Deletes one photoset through flickr.photosets.delete and returns the decoded reply as an
 * ApiResponse. delete posts the set ID as a form field and signs the request. It sends the request
 * on the calling thread and loads the extracted JSON.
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
 * This class sends a request to flickr.photosets.delete
 * */
public class PhotosetDeleteRequest extends FlickrRequest {

	public PhotosetDeleteRequest(Context context) {
		super(context);
	}

	public ApiResponse delete(String photosetId) throws JSONException {
		// POST is used because the call removes data; only method and format go in the query
		// string.
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photosets.delete");
		request.addQuerystringParameter("format", "json");
		request.addBodyParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addBodyParameter("photoset_id", photosetId);
        // Signing comes last so that the form fields are covered by the OAuth signature.
        sign(request);

        Response response = request.send();

		ApiResponse ar = new ApiResponse();
		String jsonResponse = response.getBody();
		jsonResponse = extractJson(jsonResponse);
		ar.load(jsonResponse);

		return ar;
	}
}
