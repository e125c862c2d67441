package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Fetches the sets and group pools a photo is in (flickr.photos.getAllContexts).
 */
public class GetAllContextsRequest extends FlickrRequest {

	public GetAllContextsRequest(Context context) {
		super(context);
	}

	public AllContextsParser getAllContexts(String photoId) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photos.getAllContexts");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("photo_id", photoId);
		signRequest(request);

		i response = request.c();
		AllContextsParser parser = new AllContextsParser();
		parser.parseJson(extractJson(response.b()));
		return parser;
	}
}
