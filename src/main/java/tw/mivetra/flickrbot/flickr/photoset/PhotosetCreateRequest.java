package tw.mivetra.flickrbot.flickr.photoset;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * This class sends a request to flickr.photosets.create
 * */
public class PhotosetCreateRequest extends FlickrRequest {

    public PhotosetCreateRequest(Context context) {
        super(context);
    }

    /**
     * Creates a set around the given primary photo. title and primary_photo_id are always sent.
     */
    public PhotosetCreateResponse create(String title, String description, String primaryPhotoId) throws JSONException {
        c request = new c(l.POST, "https://api.flickr.com/services/rest/");
        request.d("method", "flickr.photosets.create");
        request.d("format", "json");
        request.c("api_key", "YOUR_FLICKR_API_KEY");
        request.c("title", title);
        request.c("primary_photo_id", primaryPhotoId);
        // A null description leaves the parameter out; an empty string is still sent.
        if (description != null) {
            request.c("description", description);
        }
        sign(request);

        i response = request.c();

        PhotosetCreateResponse pc = new PhotosetCreateResponse();
        String jsonResponse = response.b();
        jsonResponse = extractJson(jsonResponse);
        pc.load(jsonResponse);

        return pc;
    }

    /**
     * Same as create with a null description, so no description parameter goes out.
     */
    public PhotosetCreateResponse createWithoutDescription(String title, String primaryPhotoId) throws JSONException {
        return create(title, null, primaryPhotoId);
    }
}
