/*
 * Sends a signed POST that sets one photo's title and description and returns the ApiResponse that
 * parsed the reply.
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
 * Sets a photo's title and description (flickr.photos.setMeta), sent as POST.
 */
public class SetMetaRequest extends FlickrRequest {

	public SetMetaRequest(Context context) {
		super(context);
	}

	/**
	 * Title and description are both added to the body unconditionally, so every call sends both
	 * of them.
	 */
	public ApiResponse setMeta(String photoId, String title, String description) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photos.setMeta");
		request.addQuerystringParameter("format", "json");
		request.addBodyParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addBodyParameter("photo_id", photoId);
		// The values go in the form body, where they are form-encoded and covered by the OAuth
		// signature.
		request.addBodyParameter("title", title);
		request.addBodyParameter("description", description);
		signRequest(request);

		Response response = request.send();
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(response.getBody()));
		return apiResponse;
	}
}
