/*
 * Builds a signed POST that adds one photo to the signed-in user's favourites, and parses the
 * reply into an ApiResponse whose error is set when the service refuses.
 */
package tw.mivetra.flickrbot.flickr.favorites;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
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
		// method and format go in the query string, while api_key and photo_id go in the body;
		// signing comes only after all of them are added.
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.favorites.add");
		request.addQuerystringParameter("format", "json");
		request.addBodyParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addBodyParameter("photo_id", photoId);
		signRequest(request);

		Response response = request.send();
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(response.getBody()));
		return apiResponse;
	}
}
