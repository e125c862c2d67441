package tw.mivetra.flickrbot.flickr.photoset;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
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

    /**
     * Lists one page of sets. The page size reuses the photos-per-page preference and is read on
     * every call.
     */
    public PhotosetListResponse getList(String userId, int page) throws JSONException {
        c request = new c(l.POST, "https://api.flickr.com/services/rest/");
        request.d("method", "flickr.photosets.getList");
        request.d("format", "json");
        request.d("api_key", "YOUR_FLICKR_API_KEY");

        // With a null userId the parameter is left out, and Flickr then lists the calling user's
        // own sets.
        if (userId != null) {
            request.d("user_id", userId);
        }
        request.d("page", Integer.toString(page));
        request.d("per_page", Integer.toString(PrefsManager.getInstance(context).getPhotosPerPage()));

        sign(request);
        i response = request.c();
        String jsonResponse = extractJson(response.b());

        PhotosetListResponse pl = new PhotosetListResponse();
        pl.load(jsonResponse);
        return pl;
    }

}
