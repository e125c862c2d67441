/*
 * Builds a signed POST that puts one photo into an existing gallery, and parses the reply into an
 * ApiResponse carrying any error.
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
 * Adds a photo to a gallery (flickr.galleries.addPhoto), sent as POST.
 */
public class GalleryPhotoApi extends FlickrRequest {

	public GalleryPhotoApi(Context context) {
		super(context);
	}

	public ApiResponse addPhoto(String galleryId, String photoId) throws JSONException {
		// gallery_id and photo_id go in the body beside api_key, and signing comes after all of
		// them; method and format stay in the query string.
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.galleries.addPhoto");
		request.addQuerystringParameter("format", "json");
		request.addBodyParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addBodyParameter("gallery_id", galleryId);
		request.addBodyParameter("photo_id", photoId);
		signRequest(request);

		Response response = request.send();
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(response.getBody()));
		return apiResponse;
	}
}
