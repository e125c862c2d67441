/*
 * Sends a signed POST that adds tags to one photo and returns the ApiResponse that parsed the
 * reply.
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
 * Adds tags to a photo (flickr.photos.addTags), sent as POST.
 */
public class AddTagsRequest extends FlickrRequest {

	public AddTagsRequest(Context context) {
		super(context);
	}

	public ApiResponse addTags(String photoId, String tags) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photos.addTags");
		request.addQuerystringParameter("format", "json");
		request.addBodyParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addBodyParameter("photo_id", photoId);
		// tags goes through unchanged. The service splits it on spaces and treats a double-quoted
		// phrase as one tag, so 'sunset "blue hour"' adds two tags, and tags already on the photo
		// stay.
		request.addBodyParameter("tags", tags);
		signRequest(request);

		Response response = request.send();
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(response.getBody()));
		return apiResponse;
	}
}
