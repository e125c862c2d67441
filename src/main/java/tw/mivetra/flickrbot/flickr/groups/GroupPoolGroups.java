package tw.mivetra.flickrbot.flickr.groups;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Requests one page of the flickr.groups.pools.getGroups list with a signed GET and returns a
 * GroupPoolGroupsParser holding the result as a GroupPage.
 */
public class GroupPoolGroups extends FlickrRequest {

	public GroupPoolGroups(Context context) {
		super(context);
	}

	public GroupPoolGroupsParser getGroups(int page) throws JSONException {		
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.groups.pools.getGroups");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addQuerystringParameter("page", Integer.toString(page));
		// Page size is fixed at 400 here instead of following the photos-per-page preference, so
		// the page argument moves in steps of 400 groups; page 2 starts at the 401st.
		request.addQuerystringParameter("per_page", "400");
		signRequest(request);
		
		Response response = request.send();
		String json = response.getBody();
		
		GroupPoolGroupsParser parser = new GroupPoolGroupsParser();
		parser.parseJson(extractJson(json));
		return parser;
	}
	
}
