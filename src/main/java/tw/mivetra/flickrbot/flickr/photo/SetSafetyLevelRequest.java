package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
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
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photos.setSafetyLevel");
		request.d("format", "json");
		request.c("api_key", "YOUR_FLICKR_API_KEY");
		request.c("photo_id", photoId);
		// 1 safe, 2 moderate, 3 restricted
		request.c("safety_level", Integer.toString(safetyLevel));
		request.c("hidden", hidden ? "1" : "0");
		signRequest(request);

		i response = request.c();
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(response.b()));
		return apiResponse;
	}
}
