package tw.mivetra.flickrbot.flickr.gallery;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Fetches one page of the galleries a photo is in (flickr.galleries.getListForPhoto).
 */
public class PhotoGalleriesRequest extends FlickrRequest {

	public PhotoGalleriesRequest(Context context) {
		super(context);
	}

	public PhotoGalleriesResult getPhotoGalleries(String photoId, int page) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.galleries.getListForPhoto");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("photo_id", photoId);
		request.d("page", Integer.toString(page));
		request.d("per_page", "500");
		signRequest(request);

		i response = request.c();
		PhotoGalleriesResult parser = new PhotoGalleriesResult();
		parser.parseJson(extractJson(response.b()));
		return parser;
	}
}
