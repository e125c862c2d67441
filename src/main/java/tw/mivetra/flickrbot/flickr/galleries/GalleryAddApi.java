/*
 * Builds a signed POST that creates a gallery with a title, a description and a primary photo, and
 * parses the reply into a GalleryResponse.
 */
package tw.mivetra.flickrbot.flickr.galleries;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Creates a gallery holding one photo (flickr.galleries.create), sent as POST.
 */
public class GalleryAddApi extends FlickrRequest {

	public GalleryAddApi(Context context) {
		super(context);
	}

	public GalleryResponse addPhoto(String title, String description, String primaryPhotoId) throws JSONException {
		// title, description and primary_photo_id all go in the body and are signed after being
		// added. The reply goes to GalleryResponse rather than ApiResponse.
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.galleries.create");
		request.addQuerystringParameter("format", "json");
		request.addBodyParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addBodyParameter("title", title);
		request.addBodyParameter("description", description);
		request.addBodyParameter("primary_photo_id", primaryPhotoId);
		signRequest(request);

		Response response = request.send();
		GalleryResponse parser = new GalleryResponse();
		parser.parseJson(extractJson(response.getBody()));
		return parser;
	}
}
