/*
 * Fetches one page of the most recent public photos from the Flickr REST API and returns it as a
 * loaded RecentPhotosResponse. fetchRecent builds a GET request with every parameter in the query
 * string and signs it. It then sends the request synchronously, passes the body through
 * extractJson and hands the result to the response's load.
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
 * This class sends a request to flickr.photos.getRecent.
 * 
 * */
public class RecentPhotosRequest extends FlickrRequest {

    public RecentPhotosRequest(Context context) {
        super(context);
    }

     public RecentPhotosResponse fetchRecent(int page) throws JSONException {
        OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
        request.addQuerystringParameter("method", "flickr.photos.getRecent");
        request.addQuerystringParameter("format", "json");
        request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
        // Asks for these extra per-photo fields so that each listed photo carries them without one
        // more call per photo.
        request.addQuerystringParameter("extras", "date_upload,path_alias,owner_name,icon_server,isfavorite,views,count_comments," +
                "count_faves,safety_level,media,url_o,contact,license");
        request.addQuerystringParameter("page", Integer.toString(page));
        // The page size comes from the stored preference, so changing that setting changes how
        // many photos each page holds and which photos a given page number returns.
        request.addQuerystringParameter("per_page", Integer.toString(PrefsManager.getInstance(context).getPhotosPerPage()));

        // Signing comes after every parameter is added, since an OAuth signature covers the
        // request's parameters.
        sign(request);
        // send runs the HTTP call on the calling thread, so this method must not run on Android's
        // main thread.
        Response response = request.send();
        String jsonResponse = response.getBody();

        RecentPhotosResponse pp = new RecentPhotosResponse();
        // The raw body is not handed to load as it is; it passes through extractJson first.
        jsonResponse = extractJson(jsonResponse);
        pp.load(jsonResponse);
        return pp;
    }

    @Override
    protected String cacheKeyPrefix() {
        return "flickr.photos.getRecent_";
    }

}
