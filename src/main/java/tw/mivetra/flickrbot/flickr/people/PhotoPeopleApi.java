package tw.mivetra.flickrbot.flickr.people;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class PhotoPeopleApi extends FlickrRequest {

	public PhotoPeopleApi(Context context) {
		super(context);
	}
	
	/**
	 * Lists the people tagged in a photo via flickr.photos.people.getList. PeopleDeserializer
	 * always supplies a list, which is empty when nobody is tagged.
	 */
	public PhotoPeopleParser getPeople(String photoId) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photos.people.getList");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("photo_id", photoId);
		signRequest(request);
		
		i response = request.c();
		String json = response.b();
	
		PhotoPeopleParser parser = new PhotoPeopleParser();
		parser.parseJson(extractJson(json));
		
		return parser;
	}

}
