package tw.mivetra.flickrbot.flickr.favorites;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Removes a photo from the caller's favourites (flickr.favorites.remove), sent as POST.
 */
public class FavoriteRemoveApi extends FlickrRequest {

	public FavoriteRemoveApi(Context context) {
		super(context);
	}

	public ApiResponse removeFavorite(String photoId) throws JSONException {
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.favorites.remove");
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
