/*
 * Fetches the details of one photoset from flickr.photosets.getInfo and returns a
 * PhotosetInfoResponse loaded from the reply. getInfo places every parameter in the query string
 * of a GET request and signs it. It sends the request on the calling thread and passes the
 * extracted JSON to load.
 */
package tw.mivetra.flickrbot.flickr.photoset;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * This class sends a request to flickr.photosets.getInfo
 * */
public class PhotosetInfoRequest extends FlickrRequest {

	public PhotosetInfoRequest(Context context) {
		super(context);
	}

	public PhotosetInfoResponse getInfo(String photosetId) throws JSONException {
        OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");

        request.addQuerystringParameter("method", "flickr.photosets.getInfo");
        request.addQuerystringParameter("format", "json");
        request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
        request.addQuerystringParameter("photoset_id", photosetId);

        // All parameters are added first so that the signature covers them.
        sign(request);

        Response response = request.send();
		String jsonResponse = response.getBody();

		PhotosetInfoResponse pi = new PhotosetInfoResponse();
		jsonResponse = extractJson(jsonResponse);
		pi.load(jsonResponse);

		return pi;
	}

}
