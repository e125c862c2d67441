/*
 * Fetches one page of a user's photosets from flickr.photosets.getList and returns a
 * PhotosetListResponse loaded from the reply. getList sends a POST whose parameters all sit in the
 * query string. It signs the request, sends it on the calling thread and loads the extracted JSON.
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
 * This class sends a request to flickr.photosets.getList
 * */
public class PhotosetListRequest extends FlickrRequest {

    public PhotosetListRequest(Context context) {
        super(context);
    }

    public PhotosetListResponse getList(String userId, int page) throws JSONException {
        OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
        request.addQuerystringParameter("method", "flickr.photosets.getList");
        request.addQuerystringParameter("format", "json");
        request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");

        // A null userId leaves user_id out, so Flickr lists the photosets of the user the request
        // is signed for.
        if (userId != null) {
            request.addQuerystringParameter("user_id", userId);
        }
        request.addQuerystringParameter("page", Integer.toString(page));
        // per_page comes from the same stored preference as the photo lists, so one setting sizes
        // both kinds of page.
        request.addQuerystringParameter("per_page", Integer.toString(PrefsManager.getInstance(context).getPhotosPerPage()));

        // Signing follows every parameter, including the optional user_id, so the signature
        // matches what is sent.
        sign(request);
        Response response = request.send();
        String jsonResponse = extractJson(response.getBody());

        PhotosetListResponse pl = new PhotosetListResponse();
        pl.load(jsonResponse);
        return pl;
    }

}
