package tw.mivetra.flickrbot.flickr.photoset;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * This class sends a request to flickr.photosets.delete
 * */
public class PhotosetDeleteRequest extends FlickrRequest {

	public PhotosetDeleteRequest(Context context) {
		super(context);
	}

	/**
	 * Deletes one set by id through a POST. sign follows the last parameter, and the body passes
	 * through extractJson before ApiResponse loads it.
	 */
	public ApiResponse delete(String photosetId) throws JSONException {
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photosets.delete");
		request.d("format", "json");
		request.c("api_key", "YOUR_FLICKR_API_KEY");
		request.c("photoset_id", photosetId);
        sign(request);

        i response = request.c();

		ApiResponse ar = new ApiResponse();
		String jsonResponse = response.b();
		jsonResponse = extractJson(jsonResponse);
		ar.load(jsonResponse);

		return ar;
	}
}
