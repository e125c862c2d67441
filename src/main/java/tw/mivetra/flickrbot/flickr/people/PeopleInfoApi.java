package tw.mivetra.flickrbot.flickr.people;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class PeopleInfoApi extends FlickrRequest {

	public PeopleInfoApi(Context context) {
		super(context);
	}

	/**
	 * Fetches flickr.people.getInfo for one user. PersonInfoParser keeps only nsid and the icon
	 * fields; the rest of the profile is dropped.
	 */
	public PersonInfoParser getInfo(String userId) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.people.getInfo");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("user_id", userId);
		signRequest(request);
		
		i response = request.c();
		String json = response.b();
		
		PersonInfoParser parser = new PersonInfoParser();
		parser.parseJson(extractJson(json));
		
		return parser;
	}
	
}
