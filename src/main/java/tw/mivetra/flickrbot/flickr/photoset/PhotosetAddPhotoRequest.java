/*
 * Adds one photo to one photoset through flickr.photosets.addPhoto and returns the decoded reply
 * as an ApiResponse. addPhoto posts the IDs as form body fields and signs the request. It sends
 * the request synchronously and loads the extracted JSON.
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
 * This class sends a request to flickr.photosets.addPhoto
 * */
public class PhotosetAddPhotoRequest extends FlickrRequest {

	public PhotosetAddPhotoRequest(Context context) {
		super(context);
	}

	public ApiResponse addPhoto(String photosetId, String photoId) throws JSONException {
		// POST is used because this call changes data; method and format stay in the query string
		// while the other parameters go in the form body.
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photosets.addPhoto");
		request.addQuerystringParameter("format", "json");
		request.addBodyParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addBodyParameter("photoset_id", photosetId);
		request.addBodyParameter("photo_id", photoId);
        // Signing comes after the last parameter so that the body fields are included in the OAuth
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
