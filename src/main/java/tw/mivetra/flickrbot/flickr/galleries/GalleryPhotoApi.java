package tw.mivetra.flickrbot.flickr.galleries;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Adds a photo to a gallery (flickr.galleries.addPhoto), sent as POST.
 */
public class GalleryPhotoApi extends FlickrRequest {

	public GalleryPhotoApi(Context context) {
		super(context);
	}

	public ApiResponse addPhoto(String galleryId, String photoId) throws JSONException {
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.galleries.addPhoto");
		request.d("format", "json");
		request.c("api_key", "YOUR_FLICKR_API_KEY");
		request.c("gallery_id", galleryId);
		request.c("photo_id", photoId);
		signRequest(request);

		i response = request.c();
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(response.b()));
		return apiResponse;
	}
}
