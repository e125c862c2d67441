package tw.mivetra.flickrbot.flickr.favorites;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Asks whether a user has faved a photo (flickr.favorites.getContext): the reply has no error
 * exactly when the photo is among the user's favourites.
 */
public class FavoriteFetcher extends FlickrRequest {

	public FavoriteFetcher(Context context) {
		super(context);
	}

	public ApiResponse fetchFavorite(String photoId, String userId) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.favorites.getContext");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("photo_id", photoId);
		request.d("user_id", userId);
		signRequest(request);

		i response = request.c();
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(response.b()));
		return apiResponse;
	}
}
