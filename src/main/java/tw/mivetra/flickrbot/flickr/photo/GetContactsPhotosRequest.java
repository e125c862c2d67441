/*
 * Builds and signs a request for one page of recent photos from the signed-in user's contacts. It
 * sends the request and returns the ContactsPhotosParser that parsed the reply into a PhotoList.
 */
package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Fetches one page of the contacts' recent photos (flickr.photos.getContactsPhotos).
 */
public class GetContactsPhotosRequest extends FlickrRequest {

	public GetContactsPhotosRequest(Context context) {
		super(context);
	}

	/**
	 * No user id is sent because the service answers for the user the OAuth token belongs to,
	 * which is why the request must be signed.
	 */
	public ContactsPhotosParser getContactsPhotos(int page) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photos.getContactsPhotos");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addQuerystringParameter("extras",
				"date_upload,path_alias,owner_name,icon_server,isfavorite,views,count_comments,count_faves,safety_level,media,url_o,contact,license");
		request.addQuerystringParameter("page", Integer.toString(page));
		// Page size follows the user's setting in PrefsManager.
		request.addQuerystringParameter("per_page", Integer.toString(PrefsManager.getInstance(context).getPhotosPerPage()));
		signRequest(request);

		Response response = request.send();
		ContactsPhotosParser parser = new ContactsPhotosParser();
		parser.parseJson(extractJson(response.getBody()));
		return parser;
	}
}
