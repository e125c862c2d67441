package tw.mivetra.flickrbot.flickr.photoset;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * This class sends a request to flickr.photosets.orderSets
 * */
public class PhotosetOrderRequest extends FlickrRequest {

	public PhotosetOrderRequest(Context context) {
		super(context);
	}

	/**
	 * photosetIds goes out as a single parameter, so it must already be the comma-separated id
	 * list, in the new order, that flickr.photosets.orderSets expects.
	 */
	public ApiResponse orderSets(String photosetIds) throws JSONException {
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photosets.orderSets");
		request.d("format", "json");
		request.c("api_key", "YOUR_FLICKR_API_KEY");
		request.c("photoset_ids", photosetIds);
        sign(request);

        i response = request.c();

		ApiResponse ar = new ApiResponse();
		String jsonResponse = response.b();
		jsonResponse = extractJson(jsonResponse);
		ar.load(jsonResponse);

		return ar;
	}
}
