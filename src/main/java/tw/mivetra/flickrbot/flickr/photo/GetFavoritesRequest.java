package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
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
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photos.getFavorites");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("photo_id", photoId);
		request.d("page", Integer.toString(page));
		// the service's largest page
		request.d("per_page", "50");
		signRequest(request);

		i response = request.c();
		FavoritesParser parser = new FavoritesParser();
		parser.parseJson(extractJson(response.b()));
		return parser;
	}
}
