package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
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
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photos.getExif");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("photo_id", photoId);
		if (secret != null) {
			request.d("secret", secret);
		}
		signRequest(request);

		i response = request.c();
		ExifParser parser = new ExifParser();
		parser.parseJson(extractJson(response.b()));
		return parser;
	}
}
