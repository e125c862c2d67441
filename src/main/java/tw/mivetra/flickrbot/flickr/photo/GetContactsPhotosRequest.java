package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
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

	public ContactsPhotosParser getContactsPhotos(int page) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photos.getContactsPhotos");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("extras",
				"date_upload,path_alias,owner_name,icon_server,isfavorite,views,count_comments,count_faves,safety_level,media,url_o,contact,license");
		request.d("page", Integer.toString(page));
		request.d("per_page", Integer.toString(PrefsManager.getInstance(context).getPhotosPerPage()));
		signRequest(request);

		i response = request.c();
		ContactsPhotosParser parser = new ContactsPhotosParser();
		parser.parseJson(extractJson(response.b()));
		return parser;
	}
}
