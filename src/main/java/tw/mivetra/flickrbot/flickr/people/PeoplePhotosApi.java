package tw.mivetra.flickrbot.flickr.people;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Loads one page of a user's photos, either all of them or only the public ones, through a
 * per-page cache. A cached JSON body is reused when present; otherwise a signed GET is sent, and
 * the body is cached only when it parsed without error. Loading page 1 clears the cache first
 * unless the caller asks to keep it, so a fresh first page invalidates the pages after it.
 */
public class PeoplePhotosApi extends FlickrRequest {
	
	public PeoplePhotosApi(Context context) {
		super(context);
	}

	/**
	 * Photos of the signed-in user; the cache is cleared when the first page is loaded.
	 * @param page
	 * @param ispublic_only
	 * @return
	 * @throws JSONException
	 */
	public PeoplePhotosParser getPhotos(int page, boolean ispublic_only) throws JSONException {
		return getPhotos("me", page, ispublic_only, false);
	}
	
	public PeoplePhotosParser getPhotos(String userId, int page, boolean ispublic_only, boolean keepCache) throws JSONException {
		String key = null;
		// Keys combine the prefix, the page and the visibility; e.g. page 2 public-only gives
		// "flickr.people.getPhotos_2_ispublic", so public and full lists never share an entry.
		if (ispublic_only) {
			key = cacheKeyPrefix() + page + "_ispublic";
		} else {
			key = cacheKeyPrefix() + page;
		}
		
		// Clearing comes before loadCache, so page 1 is always fetched from the network unless
		// keepCache is true.
		if (page == 1 && !keepCache) {
			clearCache();
		}
				
		String json = loadCache(key);
		if (json == null) {
			OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
			// The public-only method is chosen here, matching the suffix used in the cache key.
			if (ispublic_only) {
				request.addQuerystringParameter("method", "flickr.people.getPublicPhotos");
			} else {
				request.addQuerystringParameter("method", "flickr.people.getPhotos");
			}
				
			request.addQuerystringParameter("format", "json");
			request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
			request.addQuerystringParameter("user_id", userId);
			request.addQuerystringParameter("extras",
					"date_upload,path_alias,owner_name,icon_server,isfavorite,views,count_comments,count_faves,safety_level,media,url_o,contact,license");
			request.addQuerystringParameter("page", Integer.toString(page));
			PrefsManager prefs = PrefsManager.getInstance(context);
			request.addQuerystringParameter("per_page", Integer.toString(prefs.getPhotosPerPage()));
			signRequest(request);
			
			Response response = request.send();
			json = extractJson(response.getBody());
		}
	
		PeoplePhotosParser parser = new PeoplePhotosParser();
		parser.parseJson(json);
		// only successful responses are cached
		if (!parser.hasError()) {
			saveCache(key, json);
		}
		
		return parser;
	}
	
	@Override
	public String cacheKeyPrefix() {
		return "flickr.people.getPhotos_";
	}

}
