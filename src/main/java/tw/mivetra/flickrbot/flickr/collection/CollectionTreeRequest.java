/*
 * Fetches the collection tree and parses it with CollectionTreeParser, reusing a cached response
 * when the caller allows it. A response is written back to the cache only when it parses without
 * error.
 */
package tw.mivetra.flickrbot.flickr.collection;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class CollectionTreeRequest extends FlickrRequest {
	public CollectionTreeRequest(Context context) {
		super(context);
	}

	@Override
	protected String getCacheKey() {
		return "flickr.collections.getTree_";
	}

	public CollectionTreeParser fetchCollectionTree(boolean useCache) throws JSONException
	{
		// The key is a constant, so every call shares one cached tree.
		final String arg = getCacheKey();
		String resp = null;
		// the cached tree is read only when allowed; otherwise the cache is cleared
		if (useCache)
			resp = readCache(arg);
		else
			clearCache();
		// A null here covers both a cache miss and the no-cache path, so either one goes to the
		// network.
		if (resp == null)
		{
			final OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
			request.addQuerystringParameter("method", "flickr.collections.getTree");
			request.addQuerystringParameter("format", "json");
			request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
			signRequest(request);
			resp = handleResponse(request.send().getBody());
		}
		// The parser is returned whether or not it reports an error, so callers must check it.
		final CollectionTreeParser parser = new CollectionTreeParser();
		parser.parseResponse(resp);
		// only a good tree is kept for the next cached read
		if (!parser.hasError())
			saveCache(arg, resp);
		return parser;
	}
}
