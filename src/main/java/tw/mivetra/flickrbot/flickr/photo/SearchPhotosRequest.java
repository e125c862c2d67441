/*
 * Builds and signs a search for photos by text or by tags, optionally limited to one user. It
 * sends the request and returns the SearchPhotosParser that parsed the reply into a PhotoList.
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
 * Searches photos by text or tag (flickr.photos.search), of one user when userId is set.
 */
public class SearchPhotosRequest extends FlickrRequest {

	public SearchPhotosRequest(Context context) {
		super(context);
	}

	/**
	 * category decides which parameter the text goes into: category 1 with "cat,dog" sends
	 * tags=cat,dog, while 0 sends text=cat,dog.
	 */
	public SearchPhotosParser search(String text, String userId, int category, int page) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photos.search");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		// category 1 searches tags, any other the text
		if (category == 1) {
			request.addQuerystringParameter("tags", text);
		} else {
			request.addQuerystringParameter("text", text);
		}
		// A null userId leaves user_id out, so the search is not limited to one owner.
		if (userId != null) {
			request.addQuerystringParameter("user_id", userId);
		}
		request.addQuerystringParameter("extras",
				"date_upload,path_alias,owner_name,icon_server,isfavorite,views,count_comments,count_faves,safety_level,media,url_o,contact,license");
		request.addQuerystringParameter("page", Integer.toString(page));
		// Page size follows the user's setting in PrefsManager.
		request.addQuerystringParameter("per_page", Integer.toString(PrefsManager.getInstance(context).getPhotosPerPage()));
		signRequest(request);

		Response response = request.send();
		SearchPhotosParser parser = new SearchPhotosParser();
		parser.parseJson(extractJson(response.getBody()));
		return parser;
	}
}
