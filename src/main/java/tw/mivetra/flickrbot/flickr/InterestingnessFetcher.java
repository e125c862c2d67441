package tw.mivetra.flickrbot.flickr;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.database.PrefsManager;

/**
 * Fetches one page of flickr.interestingness.getList.
 */
public class InterestingnessFetcher extends FlickrRequest {

	public InterestingnessFetcher(Context context) {
		super(context);
	}

	public InterestingnessResult fetch(int page) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.interestingness.getList");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("extras",
				"date_upload,path_alias,owner_name,icon_server,isfavorite,views,count_comments,count_faves,safety_level,media,url_o,contact,license");
		request.d("page", Integer.toString(page));
		request.d("per_page", Integer.toString(PrefsManager.getInstance(context).getPhotosPerPage()));
		signRequest(request);

		i response = request.c();
		InterestingnessResult parser = new InterestingnessResult();
		parser.parseJson(extractJson(response.b()));
		return parser;
	}
}
