package tw.mivetra.flickrbot.flickr.galleries;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Replaces a gallery's photos and primary photo (flickr.galleries.editPhotos), sent as POST.
 */
public class GallerySetPrimaryApi extends FlickrRequest {

	public GallerySetPrimaryApi(Context context) {
		super(context);
	}

	public ApiResponse execute(String galleryId, String primaryPhotoId, String photoIds) throws JSONException {
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.galleries.editPhotos");
		request.d("format", "json");
		request.c("api_key", "YOUR_FLICKR_API_KEY");
		request.c("gallery_id", galleryId);
		request.c("primary_photo_id", primaryPhotoId);
		// the whole new list, comma separated: left-out photos are removed
		request.c("photo_ids", photoIds);
		signRequest(request);

		i response = request.c();
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseJson(extractJson(response.b()));
		return apiResponse;
	}
}
