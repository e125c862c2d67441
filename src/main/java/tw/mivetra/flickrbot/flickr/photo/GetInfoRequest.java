/*
 * Builds and signs a request for one photo's details, sends it and returns the PhotoInfoResponse
 * that parsed the reply. getInfoById makes the same call without a secret.
 */
package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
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
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photos.getInfo");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addQuerystringParameter("photo_id", photoId);
		// A null secret leaves the parameter out, and the service then applies its normal
		// permission check.
		if (secret != null) {
			request.addQuerystringParameter("secret", secret);
		}
		signRequest(request);

		Response response = request.send();
		PhotoInfoResponse parser = new PhotoInfoResponse();
		parser.parseJson(extractJson(response.getBody()));
		return parser;
	}

	/**
	 * Passes null as the secret, so the request carries only the photo id.
	 */
	public PhotoInfoResponse getInfoById(String photoId) throws JSONException {
		return getInfo(photoId, null);
	}
}
