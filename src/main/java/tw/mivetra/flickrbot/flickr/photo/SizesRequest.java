/*
 * Requests the available sizes of one photo from flickr.photos.getSizes and returns a
 * SizesResponse loaded from the reply. fetchSizes signs the GET request after adding all
 * parameters and sends it. It passes the body through extractJson before load.
 */
package tw.mivetra.flickrbot.flickr.photo;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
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
     * Blocks the calling thread for the network call; photoId goes into the query string
     * unchanged.
     */
    public SizesResponse fetchSizes(String photoId) throws JSONException {
        OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
        request.addQuerystringParameter("method", "flickr.photos.getSizes");
        request.addQuerystringParameter("format", "json");
        request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
        request.addQuerystringParameter("photo_id", photoId);
        // Signing follows the last parameter so that photo_id is covered by the OAuth signature.
        sign(request);
        Response response = request.send();
        String jsonResponse = response.getBody();

        SizesResponse sz = new SizesResponse();
        jsonResponse = extractJson(jsonResponse);
        sz.load(jsonResponse);
        return sz;
    }


}
