package tw.mivetra.flickrbot.flickr.photoset;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * This class sends a request to flickr.photosets.editMeta
 * */
public class PhotosetEditMetaRequest extends FlickrRequest {

	public PhotosetEditMetaRequest(Context context) {
		super(context);
	}

	/**
	 * Replaces a set's title and description. The title is always sent.
	 */
	public ApiResponse editMeta(String photosetId, String title, String description) throws JSONException {
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photosets.editMeta");
		request.d("format", "json");
		request.c("api_key", "YOUR_FLICKR_API_KEY");
		request.c("photoset_id", photosetId);
		request.c("title", title);

		// A null description omits the parameter, while an empty string is still sent. sign comes
		// after this, so it sees the final parameters either way.
		if (description != null) {
			request.c("description", description);
		}
        sign(request);

        i response = request.c();

		ApiResponse ar = new ApiResponse();
		String jsonResponse = response.b();
		jsonResponse = extractJson(jsonResponse);
		ar.load(jsonResponse);

		return ar;
	}
}
