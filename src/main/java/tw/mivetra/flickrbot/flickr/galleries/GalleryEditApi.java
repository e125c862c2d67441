/*
 * Builds a signed POST that sets one gallery's title and, optionally, its description, and parses
 * the reply into an ApiResponse carrying any error.
 */
package tw.mivetra.flickrbot.flickr.galleries;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Sets a gallery's title and description (flickr.galleries.editMeta), sent as POST.
 */
public class GalleryEditApi extends FlickrRequest {

	public GalleryEditApi(Context context) {
		super(context);
	}

	public ApiResponse editMeta(String galleryId, String title, String description) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.galleries.editMeta");
		request.addQuerystringParameter("format", "json");
		request.addBodyParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addBodyParameter("gallery_id", galleryId);
		request.addBodyParameter("title", title);
		// a null description is left out and stays as it is
		if (description != null) {
			request.addBodyParameter("description", description);
		}
		// Signing comes after the optional description, so the signature covers it whenever it is
		// sent.
		signRequest(request);

		Response response = request.send();
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(response.getBody()));
		return apiResponse;
	}
}
