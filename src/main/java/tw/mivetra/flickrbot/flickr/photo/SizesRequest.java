package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * This class sends a request to flickr.photos.getSizes
 * */
public class SizesRequest extends FlickrRequest {

    public SizesRequest(Context context) {
        super(context);
    }

    /**
     * Requests the available sizes of one photo. photoId is sent as given, and the body passes
     * through extractJson before SizesResponse loads it.
     */
    public SizesResponse fetchSizes(String photoId) throws JSONException {
        c request = new c(l.GET, "https://api.flickr.com/services/rest/");
        request.d("method", "flickr.photos.getSizes");
        request.d("format", "json");
        request.d("api_key", "YOUR_FLICKR_API_KEY");
        request.d("photo_id", photoId);
        sign(request);
        i response = request.c();
        String jsonResponse = response.b();

        SizesResponse sz = new SizesResponse();
        jsonResponse = extractJson(jsonResponse);
        sz.load(jsonResponse);
        return sz;
    }


}
