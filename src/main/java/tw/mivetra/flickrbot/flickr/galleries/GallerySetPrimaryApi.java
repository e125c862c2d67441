/*
 * Sends a signed POST that rewrites a gallery's photo list and primary photo in one call, and
 * returns the ApiResponse that parsed the reply.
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
 * Replaces a gallery's photos and primary photo (flickr.galleries.editPhotos), sent as POST.
 */
public class GallerySetPrimaryApi extends FlickrRequest {

	public GallerySetPrimaryApi(Context context) {
		super(context);
	}

	/**
	 * photoIds is one comma-separated string, such as "101,102,103", and is sent exactly as given
	 * with no check here.
	 */
	public ApiResponse execute(String galleryId, String primaryPhotoId, String photoIds) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.galleries.editPhotos");
		request.addQuerystringParameter("format", "json");
		// Method and format travel in the query string while the data goes in the form body; the
		// OAuth signature covers both.
		request.addBodyParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addBodyParameter("gallery_id", galleryId);
		request.addBodyParameter("primary_photo_id", primaryPhotoId);
		// the whole new list, comma separated: left-out photos are removed
		request.addBodyParameter("photo_ids", photoIds);
		signRequest(request);

		Response response = request.send();
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(response.getBody()));
		return apiResponse;
	}
}
