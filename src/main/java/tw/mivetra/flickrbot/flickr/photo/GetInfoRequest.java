package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Fetches one photo's details (flickr.photos.getInfo).
 */
public class GetInfoRequest extends FlickrRequest {

	public GetInfoRequest(Context context) {
		super(context);
	}

	/**
	 * The secret, when given, lets the service skip its permission check.
	 */
	public PhotoInfoResponse getInfo(String photoId, String secret) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photos.getInfo");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("photo_id", photoId);
		if (secret != null) {
			request.d("secret", secret);
		}
		signRequest(request);

		i response = request.c();
		PhotoInfoResponse parser = new PhotoInfoResponse();
		parser.parseJson(extractJson(response.b()));
		return parser;
	}

	public PhotoInfoResponse getInfoById(String photoId) throws JSONException {
		return getInfo(photoId, null);
	}
}
