package tw.mivetra.flickrbot.flickr.galleries;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Fetches one page of a gallery's photos (flickr.galleries.getPhotos).
 */
public class GalleryRequest extends FlickrRequest {

	public GalleryRequest(Context context) {
		super(context);
	}

	public GalleryResponse2 getPhotos(String galleryId, int page) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.galleries.getPhotos");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("gallery_id", galleryId);
		request.d("extras",
				"date_upload,path_alias,owner_name,icon_server,isfavorite,views,count_comments,count_faves,safety_level,media,url_o,contact,license");
		request.d("page", Integer.toString(page));
		request.d("per_page", Integer.toString(PrefsManager.getInstance(context).getPhotosPerPage()));
		signRequest(request);

		i response = request.c();
		GalleryResponse2 parser = new GalleryResponse2();
		parser.parseJson(extractJson(response.b()));
		return parser;
	}
}
