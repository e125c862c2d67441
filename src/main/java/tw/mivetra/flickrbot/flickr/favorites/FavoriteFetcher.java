/*
 * Checks one photo against one user's favourites by asking for its place in that list. Only
 * whether the parsed reply holds an error is meant to be read.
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
 * Asks whether a user has faved a photo (flickr.favorites.getContext): the reply has no error
 * exactly when the photo is among the user's favourites.
 */
public class FavoriteFetcher extends FlickrRequest {

	public FavoriteFetcher(Context context) {
		super(context);
	}

	public ApiResponse fetchFavorite(String photoId, String userId) throws JSONException {
		// A GET with every parameter in the query string, signed after all are added. The result
		// is judged by hasError on the returned ApiResponse, not by its data.
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.favorites.getContext");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addQuerystringParameter("photo_id", photoId);
		request.addQuerystringParameter("user_id", userId);
		signRequest(request);

		Response response = request.send();
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(response.getBody()));
		return apiResponse;
	}
}
