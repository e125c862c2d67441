/*
 * Sends one signed setSafetyLevel POST for a photo and returns a generic ApiResponse read from the
 * reply, from which callers get success or the service error. Like the other requests, it adds
 * every parameter before signRequest because the signature covers them.
 */
package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Sets a photo's safety level and whether it is hidden from public searches (flickr.photos.setSafetyLevel), sent as POST.
 */
public class SetSafetyLevelRequest extends FlickrRequest {

	public SetSafetyLevelRequest(Context context) {
		super(context);
	}

	public ApiResponse setSafetyLevel(String photoId, int safetyLevel, boolean hidden) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photos.setSafetyLevel");
		request.addQuerystringParameter("format", "json");
		request.addBodyParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addBodyParameter("photo_id", photoId);
		// 1 safe, 2 moderate, 3 restricted
		request.addBodyParameter("safety_level", Integer.toString(safetyLevel));
		// The boolean becomes the 1/0 flag the form expects; true hides the photo from public
		// searches.
		request.addBodyParameter("hidden", hidden ? "1" : "0");
		signRequest(request);

		Response response = request.send();
		// Only the status and error of the reply are read, through the base ApiResponse.
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(response.getBody()));
		return apiResponse;
	}
}
