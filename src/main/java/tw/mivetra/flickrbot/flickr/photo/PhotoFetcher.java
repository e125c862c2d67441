/*
 * Builds and signs a request for one page of a user's favourite photos, sends it and returns the
 * PhotoListResult that parsed the reply into a PhotoList.
 */
package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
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
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.favorites.getList");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		// without a user id the service lists the caller's favourites
		if (userId != null) {
			request.addQuerystringParameter("user_id", userId);
		}
		// The extras make each listed photo carry those fields, such as owner name and view count,
		// so no separate call per photo is needed to get them.
		request.addQuerystringParameter("extras",
				"date_upload,path_alias,owner_name,icon_server,isfavorite,views,count_comments,count_faves,safety_level,media,url_o,contact,license");
		request.addQuerystringParameter("page", Integer.toString(page));
		// Page size follows the user's photos-per-page setting.
		request.addQuerystringParameter("per_page", Integer.toString(PrefsManager.getInstance(context).getPhotosPerPage()));
		signRequest(request);

		Response response = request.send();
		PhotoListResult parser = new PhotoListResult();
		parser.parseJson(extractJson(response.getBody()));
		return parser;
	}
}
