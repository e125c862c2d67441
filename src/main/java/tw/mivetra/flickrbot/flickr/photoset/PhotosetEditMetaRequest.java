/*
 * Changes a photoset's title and description through flickr.photosets.editMeta and returns the
 * decoded reply as an ApiResponse. editMeta puts the set ID, the title and an optional description
 * in the form body, then signs after all of them. It sends the request synchronously and loads the
 * extracted JSON.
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
 * This class sends a request to flickr.photosets.editMeta
 * */
public class PhotosetEditMetaRequest extends FlickrRequest {

	public PhotosetEditMetaRequest(Context context) {
		super(context);
	}

	/**
	 * title is always sent; passing null for description omits that field instead of sending an
	 * empty one. Signing waits until that choice is made, so the signature matches the fields
	 * actually sent.
	 */
	public ApiResponse editMeta(String photosetId, String title, String description) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photosets.editMeta");
		request.addQuerystringParameter("format", "json");
		request.addBodyParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addBodyParameter("photoset_id", photosetId);
		request.addBodyParameter("title", title);

		if (description != null) {
			request.addBodyParameter("description", description);
		}
        sign(request);

        Response response = request.send();

		ApiResponse ar = new ApiResponse();
		String jsonResponse = response.getBody();
		jsonResponse = extractJson(jsonResponse);
		ar.load(jsonResponse);

		return ar;
	}
}
