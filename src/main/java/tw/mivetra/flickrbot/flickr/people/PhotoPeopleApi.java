package tw.mivetra.flickrbot.flickr.people;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Lists the people marked in one photo with a signed GET and returns a PhotoPeopleParser whose
 * result is a People object.
 */
public class PhotoPeopleApi extends FlickrRequest {

	public PhotoPeopleApi(Context context) {
		super(context);
	}
	
	public PhotoPeopleParser getPeople(String photoId) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photos.people.getList");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addQuerystringParameter("photo_id", photoId);
		signRequest(request);
		
		// send blocks until the HTTP response is available.
		Response response = request.send();
		String json = response.getBody();
	
		PhotoPeopleParser parser = new PhotoPeopleParser();
		// The raw body passes through extractJson before parsing, as in the other request classes;
		// no caching is done here.
		parser.parseJson(extractJson(json));
		
		return parser;
	}

}
