package tw.mivetra.flickrbot.flickr.groups;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Searches groups by free text with a signed GET and returns a GroupSearchParser whose result is a
 * GroupPage.
 */
public class GroupSearchApi extends FlickrRequest {

	public GroupSearchApi(Context context) {
		super(context);
	}
	
	public GroupSearchParser search(String text, int page) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.groups.search");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addQuerystringParameter("text", text);
		request.addQuerystringParameter("page", Integer.toString(page));
		// Page size reuses the photos-per-page preference, so group results are paged in the same
		// step as photo lists; e.g. a preference of 50 with page 3 asks for groups 101 to 150.
		PrefsManager prefs = PrefsManager.getInstance(context);
		request.addQuerystringParameter("per_page", Integer.toString(prefs.getPhotosPerPage()));
		signRequest(request);
		
		Response response = request.send();
		String json = response.getBody();
	
		GroupSearchParser parser = new GroupSearchParser();
		// No error check happens here; callers decide what to do from the returned parser.
		parser.parseJson(extractJson(json));		
		return parser;
	}

}
