package tw.mivetra.flickrbot.flickr.photoset;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * This class sends a request to flickr.photosets.addPhoto
 * */
public class PhotosetAddPhotoRequest extends FlickrRequest {

	public PhotosetAddPhotoRequest(Context context) {
		super(context);
	}

	/**
	 * Adds one photo to one set through a POST. Both ids are sent exactly as given, and the parsed
	 * ApiResponse is returned.
	 */
	public ApiResponse addPhoto(String photosetId, String photoId) throws JSONException {
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photosets.addPhoto");
		request.d("format", "json");
		request.c("api_key", "YOUR_FLICKR_API_KEY");
		request.c("photoset_id", photosetId);
		request.c("photo_id", photoId);
        // sign comes after the last parameter, so it sees the complete set.
        sign(request);

        i response = request.c();

		ApiResponse ar = new ApiResponse();
		String jsonResponse = response.b();
		jsonResponse = extractJson(jsonResponse);
		ar.load(jsonResponse);

		return ar;
	}
}
