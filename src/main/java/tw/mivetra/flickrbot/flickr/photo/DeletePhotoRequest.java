package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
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

	public ApiResponse deletePhoto(String photoId) throws JSONException {
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photos.delete");
		request.d("format", "json");
		request.c("api_key", "YOUR_FLICKR_API_KEY");
		request.c("photo_id", photoId);
		signRequest(request);

		i response = request.c();
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(response.b()));
		return apiResponse;
	}
}
