package tw.mivetra.flickrbot.flickr.groups;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class GroupSearchApi extends FlickrRequest {

	public GroupSearchApi(Context context) {
		super(context);
	}
	
	/**
	 * Searches groups by free text via flickr.groups.search. The page size reuses the
	 * photos-per-page preference, so changing that setting also changes how many groups each page
	 * holds.
	 */
	public GroupSearchParser search(String text, int page) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.groups.search");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("text", text);
		request.d("page", Integer.toString(page));
		PrefsManager prefs = PrefsManager.getInstance(context);
		request.d("per_page", Integer.toString(prefs.getPhotosPerPage()));
		signRequest(request);
		
		i response = request.c();
		String json = response.b();
	
		GroupSearchParser parser = new GroupSearchParser();
		parser.parseJson(extractJson(json));		
		return parser;
	}

}
