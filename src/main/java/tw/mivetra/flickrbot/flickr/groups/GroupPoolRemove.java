package tw.mivetra.flickrbot.flickr.groups;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Removes a photo from a group pool with a signed POST, mirroring the add call, and returns the
 * parsed ApiResponse for the caller to inspect.
 */
public class GroupPoolRemove extends FlickrRequest {

	public GroupPoolRemove(Context context) {
		super(context);
	}
	
	public ApiResponse removePhoto(String groupId, String photoId) throws JSONException {		
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.groups.pools.remove");
		request.addQuerystringParameter("format", "json");
		// The key and ids travel in the form body and only the method and format in the query
		// string; all of them are added before signing so the signature covers them.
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
