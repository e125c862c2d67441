/*
 * Fetches one page of the photos in a photoset from flickr.photosets.getPhotos and returns a
 * PhotosetPhotosResponse loaded from the reply. getPhotos builds a GET request with the set ID,
 * the extra fields and paging. It signs once all parameters are in, sends on the calling thread
 * and passes the extracted JSON to load.
 */
package tw.mivetra.flickrbot.flickr.photoset;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * This class sends a request to flickr.photosets.getPhotos
 * */
public class PhotosetPhotosRequest extends FlickrRequest {

	public PhotosetPhotosRequest(Context context) {
		super(context);
	}

	public PhotosetPhotosResponse getPhotos(String photosetId, int page) throws JSONException {
        OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
        request.addQuerystringParameter("method", "flickr.photosets.getPhotos");
        request.addQuerystringParameter("format", "json");
        request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
        request.addQuerystringParameter("photoset_id", photosetId);
        // The extras list matches the one used for recent photos, so both replies carry the same
        // per-photo fields for the shared PhotoDeserializer.
        request.addQuerystringParameter("extras", "date_upload,path_alias,owner_name,icon_server,isfavorite,views,count_comments," +
                "count_faves,safety_level,media,url_o,contact,license");
        request.addQuerystringParameter("page", Integer.toString(page));
        // page is sent as given, while the page size comes from the stored preference, so changing
        // that setting alters which photos a given page number returns.
        request.addQuerystringParameter("per_page", Integer.toString(PrefsManager.getInstance(context).getPhotosPerPage()));

        sign(request);
        // send blocks the calling thread until the reply arrives, so this must run off Android's
        // main thread.
        Response response = request.send();

		PhotosetPhotosResponse pp = new PhotosetPhotosResponse();
		String jsonResponse = response.getBody();
		jsonResponse = extractJson(jsonResponse);
		pp.load(jsonResponse);

		return pp;
	}

    @Override
    protected String cacheKeyPrefix() {
        return "flickr.photosets.getPhotos_";
    }

}
