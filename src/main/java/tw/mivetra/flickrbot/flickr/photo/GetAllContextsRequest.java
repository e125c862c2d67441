/*
 * Builds and signs a request for the sets and pools a photo is in, sends it and returns the
 * AllContextsParser that parsed the reply into an AllContextsResult.
 */
package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Fetches the sets and group pools a photo is in (flickr.photos.getAllContexts).
 */
public class GetAllContextsRequest extends FlickrRequest {

	public GetAllContextsRequest(Context context) {
		super(context);
	}

	/**
	 * There is no paging here: the whole answer comes back in one reply.
	 */
	public AllContextsParser getAllContexts(String photoId) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photos.getAllContexts");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addQuerystringParameter("photo_id", photoId);
		signRequest(request);

		Response response = request.send();
		AllContextsParser parser = new AllContextsParser();
		parser.parseJson(extractJson(response.getBody()));
		return parser;
	}
}
