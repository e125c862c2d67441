/*
 * Fetches one page of a group's photo pool with a signed GET and hands the extracted JSON body to
 * a GroupPhotosParser, which the caller then reads for results. The page size comes from the
 * user's preferences rather than from the caller.
 */
package tw.mivetra.flickrbot.flickr.groups;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class GroupPhotosApi extends FlickrRequest {
	
	public GroupPhotosApi(Context context) {
		super(context);
	}

	/**
	 * A null memberId or tag leaves that filter out of the query, so with both null the whole pool
	 * page is requested.
	 */
	public GroupPhotosParser getPhotos(String groupId, String member_id, String tag, int page) throws JSONException {
		PrefsManager prefs = PrefsManager.getInstance(context);
		String per_page = Integer.toString(prefs.getPhotosPerPage());
		
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.groups.pools.getPhotos");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addQuerystringParameter("group_id", groupId);
		if (member_id != null) {
			request.addQuerystringParameter("user_id", member_id);
		}
		if (tag != null) {
			request.addQuerystringParameter("tag", tag);
		}
		request.addQuerystringParameter("extras",
				"date_upload,path_alias,owner_name,icon_server,isfavorite,views,count_comments,count_faves,safety_level,media,url_o,contact,license");
		request.addQuerystringParameter("page", Integer.toString(page));
		request.addQuerystringParameter("per_page", per_page);		
		// Signing comes after every parameter is added, so that all of them are covered by the
		// OAuth signature.
		signRequest(request);
		
		// send blocks until the response arrives.
		Response response = request.send();
		String json = response.getBody();
		
		GroupPhotosParser parser = new GroupPhotosParser();
		parser.parseJson(extractJson(json));
		return parser;
	}

	@Override
	public String cacheKeyPrefix() {
		return "flickr.groups.pools.getPhotos_";
	}

}
