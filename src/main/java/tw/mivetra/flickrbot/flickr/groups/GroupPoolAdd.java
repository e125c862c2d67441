package tw.mivetra.flickrbot.flickr.groups;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Adds a photo to a group pool with flickr.groups.pools.add, sent as POST. The reply goes through
 * extractJson before parsing; malformed JSON surfaces as JSONException.
 */
public class GroupPoolAdd extends FlickrRequest {

	public GroupPoolAdd(Context context) {
		super(context);
	}

	public ApiResponse addPhoto(String groupId, String photoId) throws JSONException {		
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.groups.pools.add");
		request.d("format", "json");
		request.c("api_key", "YOUR_FLICKR_API_KEY");
		request.c("photo_id", photoId);
		request.c("group_id", groupId);
		signRequest(request);
		
		i response = request.c();
		String json = response.b();
		
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(json));
				
		return apiResponse;
	}
	
}
