package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Searches photos by text or tag (flickr.photos.search), of one user when userId is set.
 */
public class SearchPhotosRequest extends FlickrRequest {

	public SearchPhotosRequest(Context context) {
		super(context);
	}

	public SearchPhotosParser search(String text, String userId, int category, int page) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photos.search");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		// category 1 searches tags, any other the text
		if (category == 1) {
			request.d("tags", text);
		} else {
			request.d("text", text);
		}
		if (userId != null) {
			request.d("user_id", userId);
		}
		request.d("extras",
				"date_upload,path_alias,owner_name,icon_server,isfavorite,views,count_comments,count_faves,safety_level,media,url_o,contact,license");
		request.d("page", Integer.toString(page));
		request.d("per_page", Integer.toString(PrefsManager.getInstance(context).getPhotosPerPage()));
		signRequest(request);

		i response = request.c();
		SearchPhotosParser parser = new SearchPhotosParser();
		parser.parseJson(extractJson(response.b()));
		return parser;
	}
}
