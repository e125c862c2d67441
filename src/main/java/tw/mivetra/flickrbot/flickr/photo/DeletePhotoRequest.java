/*
 * Sends a signed POST that deletes one photo and returns the ApiResponse that parsed the reply.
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
 * Deletes one photo (flickr.photos.delete), sent as POST.
 */
public class DeletePhotoRequest extends FlickrRequest {

	public DeletePhotoRequest(Context context) {
		super(context);
	}

	/**
	 * Nothing here checks the id or asks for confirmation; the request goes out as soon as this is
	 * called.
	 */
	public ApiResponse deletePhoto(String photoId) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photos.delete");
		request.addQuerystringParameter("format", "json");
		// The data goes in the form body and the method in the query string, and the signature
		// covers both.
		request.addBodyParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addBodyParameter("photo_id", photoId);
		signRequest(request);

		Response response = request.send();
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(response.getBody()));
		return apiResponse;
	}
}
