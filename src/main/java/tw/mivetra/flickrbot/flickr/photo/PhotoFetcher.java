package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Fetches one page of a user's favourites (flickr.favorites.getList).
 */
public class PhotoFetcher extends FlickrRequest {

	public PhotoFetcher(Context context) {
		super(context);
	}

	public PhotoListResult getFavorites(String userId, int page) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.favorites.getList");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		// without a user id the service lists the caller's favourites
		if (userId != null) {
			request.d("user_id", userId);
		}
		request.d("extras",
				"date_upload,path_alias,owner_name,icon_server,isfavorite,views,count_comments,count_faves,safety_level,media,url_o,contact,license");
		request.d("page", Integer.toString(page));
		request.d("per_page", Integer.toString(PrefsManager.getInstance(context).getPhotosPerPage()));
		signRequest(request);

		i response = request.c();
		PhotoListResult parser = new PhotoListResult();
		parser.parseJson(extractJson(response.b()));
		return parser;
	}
}
