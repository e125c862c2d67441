/*
 * Builds and signs a request for the galleries that contain one photo, sends it and returns the
 * PhotoGalleriesResult that parsed the reply into gallery ids.
 */
package tw.mivetra.flickrbot.flickr.gallery;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Fetches one page of the galleries a photo is in (flickr.galleries.getListForPhoto).
 */
public class PhotoGalleriesRequest extends FlickrRequest {

	public PhotoGalleriesRequest(Context context) {
		super(context);
	}

	public PhotoGalleriesResult getPhotoGalleries(String photoId, int page) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.galleries.getListForPhoto");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addQuerystringParameter("photo_id", photoId);
		request.addQuerystringParameter("page", Integer.toString(page));
		// Here the page size is a constant rather than the user's PrefsManager setting, so the
		// paging step is the same whatever that setting is.
		request.addQuerystringParameter("per_page", "500");
		signRequest(request);

		Response response = request.send();
		PhotoGalleriesResult parser = new PhotoGalleriesResult();
		parser.parseJson(extractJson(response.getBody()));
		return parser;
	}
}
