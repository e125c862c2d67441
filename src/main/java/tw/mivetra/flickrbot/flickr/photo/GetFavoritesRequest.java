/*
 * Builds and signs a request for one page of the people who faved a photo, sends it and returns
 * the FavoritesParser that parsed the reply into a PhotoFavorites.
 */
package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Fetches one page of the people who faved a photo (flickr.photos.getFavorites).
 */
public class GetFavoritesRequest extends FlickrRequest {

	public GetFavoritesRequest(Context context) {
		super(context);
	}

	public FavoritesParser getFavorites(String photoId, int page) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photos.getFavorites");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addQuerystringParameter("photo_id", photoId);
		// page is sent as given. The parsed pages count tells the caller where to stop; for
		// example, pages 3 means pages 1 to 3 exist.
		request.addQuerystringParameter("page", Integer.toString(page));
		// the service's largest page
		request.addQuerystringParameter("per_page", "50");
		signRequest(request);

		Response response = request.send();
		FavoritesParser parser = new FavoritesParser();
		parser.parseJson(extractJson(response.getBody()));
		return parser;
	}
}
