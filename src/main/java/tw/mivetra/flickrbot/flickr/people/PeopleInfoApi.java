package tw.mivetra.flickrbot.flickr.people;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Fetches profile details for one user id with a signed GET and returns a PersonInfoParser whose
 * result is a PersonInfo with the nsid and icon fields.
 */
public class PeopleInfoApi extends FlickrRequest {

	public PeopleInfoApi(Context context) {
		super(context);
	}

	public PersonInfoParser getInfo(String userId) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.people.getInfo");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addQuerystringParameter("user_id", userId);
		signRequest(request);
		
		Response response = request.send();
		String json = response.getBody();
		
		PersonInfoParser parser = new PersonInfoParser();
		// Nothing is cached for this call; each invocation goes to the network and parses the
		// extracted body.
		parser.parseJson(extractJson(json));
		
		return parser;
	}
	
}
