package tw.mivetra.flickrbot.flickr.favorites;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Adds a photo to the caller's favourites (flickr.favorites.add), sent as POST.
 */
public class FavoriteAddApi extends FlickrRequest {

	public FavoriteAddApi(Context context) {
		super(context);
	}

	public ApiResponse addFavorite(String photoId) throws JSONException {
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.favorites.add");
		request.d("format", "json");
		request.c("api_key", "YOUR_FLICKR_API_KEY");
		request.c("photo_id", photoId);
		signRequest(request);

		i response = request.c();
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(response.b()));
		return apiResponse;
	}
}
