package tw.mivetra.flickrbot.flickr.groups;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class GroupPoolGroups extends FlickrRequest {

	public GroupPoolGroups(Context context) {
		super(context);
	}

	/**
	 * Fetches one page of flickr.groups.pools.getGroups with a fixed page size of 400. The other
	 * list calls read their page size from preferences instead.
	 */
	public GroupPoolGroupsParser getGroups(int page) throws JSONException {		
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.groups.pools.getGroups");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("page", Integer.toString(page));
		request.d("per_page", "400");
		signRequest(request);
		
		i response = request.c();
		String json = response.b();
		
		GroupPoolGroupsParser parser = new GroupPoolGroupsParser();
		parser.parseJson(extractJson(json));
		return parser;
	}
	
}
