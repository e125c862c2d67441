package tw.mivetra.flickrbot.flickr.galleries;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Sets a gallery's title and description (flickr.galleries.editMeta), sent as POST.
 */
public class GalleryEditApi extends FlickrRequest {

	public GalleryEditApi(Context context) {
		super(context);
	}

	public ApiResponse editMeta(String galleryId, String title, String description) throws JSONException {
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.galleries.editMeta");
		request.d("format", "json");
		request.c("api_key", "YOUR_FLICKR_API_KEY");
		request.c("gallery_id", galleryId);
		request.c("title", title);
		// a null description is left out and stays as it is
		if (description != null) {
			request.c("description", description);
		}
		signRequest(request);

		i response = request.c();
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(response.b()));
		return apiResponse;
	}
}
