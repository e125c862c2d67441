/*
 * Builds and signs a request for one photo's EXIF data, sends it and returns the ExifParser that
 * parsed the reply into an ExifInfo.
 */
package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Fetches one photo's EXIF data (flickr.photos.getExif).
 */
public class GetExifRequest extends FlickrRequest {

	public GetExifRequest(Context context) {
		super(context);
	}

	public ExifParser getExif(String photoId, String secret) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photos.getExif");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addQuerystringParameter("photo_id", photoId);
		// A null secret leaves the parameter out entirely rather than sending an empty value.
		if (secret != null) {
			request.addQuerystringParameter("secret", secret);
		}
		signRequest(request);

		Response response = request.send();
		ExifParser parser = new ExifParser();
		parser.parseJson(extractJson(response.getBody()));
		return parser;
	}
}
