package tw.mivetra.flickrbot.flickr.galleries;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Creates a gallery holding one photo (flickr.galleries.create), sent as POST.
 */
public class GalleryAddApi extends FlickrRequest {

	public GalleryAddApi(Context context) {
		super(context);
	}

	public GalleryResponse addPhoto(String title, String description, String primaryPhotoId) throws JSONException {
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.galleries.create");
		request.d("format", "json");
		request.c("api_key", "YOUR_FLICKR_API_KEY");
		request.c("title", title);
		request.c("description", description);
		request.c("primary_photo_id", primaryPhotoId);
		signRequest(request);

		i response = request.c();
		GalleryResponse parser = new GalleryResponse();
		parser.parseJson(extractJson(response.b()));
		return parser;
	}
}
