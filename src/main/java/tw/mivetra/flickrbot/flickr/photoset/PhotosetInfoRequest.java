package tw.mivetra.flickrbot.flickr.photoset;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * This class sends a request to flickr.photosets.getInfo
 * */
public class PhotosetInfoRequest extends FlickrRequest {

	public PhotosetInfoRequest(Context context) {
		super(context);
	}

	/**
	 * Reads one set's metadata through a GET. photosetId is sent as given, and the body passes
	 * through extractJson before PhotosetInfoResponse loads it.
	 */
	public PhotosetInfoResponse getInfo(String photosetId) throws JSONException {
        c request = new c(l.GET, "https://api.flickr.com/services/rest/");

        request.d("method", "flickr.photosets.getInfo");
        request.d("format", "json");
        request.d("api_key", "YOUR_FLICKR_API_KEY");
        request.d("photoset_id", photosetId);

        sign(request);

        i response = request.c();
		String jsonResponse = response.b();

		PhotosetInfoResponse pi = new PhotosetInfoResponse();
		jsonResponse = extractJson(jsonResponse);
		pi.load(jsonResponse);

		return pi;
	}

}
