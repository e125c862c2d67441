/*
 * Creates a photoset on Flickr through flickr.photosets.create and returns a
 * PhotosetCreateResponse loaded from the reply. create posts the title, the primary photo and an
 * optional description as form fields. It then signs, sends synchronously and parses the extracted
 * JSON. createWithoutDescription is a shortcut that passes null for the description.
 */
package tw.mivetra.flickrbot.flickr.photoset;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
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
     * primaryPhotoId is the photo Flickr uses as the new set's primary photo; the call blocks the
     * calling thread until the reply arrives.
     */
    public PhotosetCreateResponse create(String title, String description, String primaryPhotoId) throws JSONException {
        OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
        request.addQuerystringParameter("method", "flickr.photosets.create");
        request.addQuerystringParameter("format", "json");
        request.addBodyParameter("api_key", "YOUR_FLICKR_API_KEY");
        request.addBodyParameter("title", title);
        request.addBodyParameter("primary_photo_id", primaryPhotoId);
        // A null description leaves the field out entirely rather than sending an empty value.
        if (description != null) {
            request.addBodyParameter("description", description);
        }
        // Signing comes after the optional field, so the description, when present, is covered by
        // the signature.
        sign(request);

        Response response = request.send();

        PhotosetCreateResponse pc = new PhotosetCreateResponse();
        String jsonResponse = response.getBody();
        jsonResponse = extractJson(jsonResponse);
        pc.load(jsonResponse);

        return pc;
    }

    /**
     * Same as create with a null description, so no description field is sent.
     */
    public PhotosetCreateResponse createWithoutDescription(String title, String primaryPhotoId) throws JSONException {
        return create(title, null, primaryPhotoId);
    }
}
