package tw.mivetra.flickrbot.flickr.groups;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class GroupPoolRemove extends FlickrRequest {

	public GroupPoolRemove(Context context) {
		super(context);
	}
	
	/**
	 * Removes a photo from a group pool with flickr.groups.pools.remove over POST. It matches
	 * GroupPoolAdd except for the method name; malformed replies raise JSONException.
	 */
	public ApiResponse removePhoto(String groupId, String photoId) throws JSONException {		
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.groups.pools.remove");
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
