package tw.mivetra.flickrbot.flickr.groups;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Adds a photo to a group pool with a signed POST and returns the parsed ApiResponse for the
 * caller to check.
 */
public class GroupPoolAdd extends FlickrRequest {

	public GroupPoolAdd(Context context) {
		super(context);
	}

	public ApiResponse addPhoto(String groupId, String photoId) throws JSONException {		
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.groups.pools.add");
		request.addQuerystringParameter("format", "json");
		// The method name and format go in the query string while the key and ids go in the form
		// body; signing after all of them are added keeps both sets covered.
		request.addBodyParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addBodyParameter("photo_id", photoId);
		request.addBodyParameter("group_id", groupId);
		signRequest(request);
		
		Response response = request.send();
		String json = response.getBody();
		
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(json));
				
		return apiResponse;
	}
	
}
