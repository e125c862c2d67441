/*
 * Builds and sends a signed request for one page of the galleries a user owns, filling in the
 * signed-in account when no user is given. It returns the GalleriesResult that parsed the reply
 * into a GalleryPage.
 */
package tw.mivetra.flickrbot.flickr.gallery;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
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
		// When userId is null and an account is stored, that account's userId is used. With no
		// stored account, user_id is left out and the request goes without an owner.
		if (userId == null) {
			FlickrAccount account = PrefsManager.getInstance(context).getLoggedInUser();
			if (account != null) {
				userId = account.userId;
			}
		}
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.galleries.getList");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		if (userId != null) {
			request.addQuerystringParameter("user_id", userId);
		}
		request.addQuerystringParameter("page", Integer.toString(page));
		// Page size is the user's photos-per-page setting, reused here for galleries.
		request.addQuerystringParameter("per_page", Integer.toString(PrefsManager.getInstance(context).getPhotosPerPage()));
		signRequest(request);

		Response response = request.send();
		GalleriesResult parser = new GalleriesResult();
		parser.parseJson(extractJson(response.getBody()));
		return parser;
	}
}
