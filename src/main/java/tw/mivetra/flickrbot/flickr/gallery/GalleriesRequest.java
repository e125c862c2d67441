package tw.mivetra.flickrbot.flickr.gallery;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Fetches one page of a user's galleries (flickr.galleries.getList); null means the signed-in
 * user.
 */
public class GalleriesRequest extends FlickrRequest {

	public GalleriesRequest(Context context) {
		super(context);
	}

	public GalleriesResult getGalleries(String userId, int page) throws JSONException {
		if (userId == null) {
			FlickrAccount account = PrefsManager.getInstance(context).getLoggedInUser();
			if (account != null) {
				userId = account.userId;
			}
		}
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.galleries.getList");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		if (userId != null) {
			request.d("user_id", userId);
		}
		request.d("page", Integer.toString(page));
		request.d("per_page", Integer.toString(PrefsManager.getInstance(context).getPhotosPerPage()));
		signRequest(request);

		i response = request.c();
		GalleriesResult parser = new GalleriesResult();
		parser.parseJson(extractJson(response.b()));
		return parser;
	}
}
