/*
 * Turns the JSON body of a test login reply into a FlickrUser by reading the id and the username
 * text from the user object. The GsonBuilder argument is passed along but not used.
 */
package tw.mivetra.flickrbot.flickr.login;

import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import tw.mivetra.flickrbot.flickr.FlickrUser;
import tw.mivetra.flickrbot.flickr.ResponseParser;

public class UserInfoResponse extends ResponseParser {

	@Override
	protected Object parse(final String response, final GsonBuilder gson) throws JSONException {
		return parseUser(response, gson);
	}

    protected FlickrUser parseUser(final String response, final GsonBuilder gson) throws JSONException {
        final FlickrUser u = new FlickrUser();
        // A missing user, id or username key makes getJSONObject or getString throw JSONException,
        // which reaches the caller.
        final JSONObject _response = new JSONObject(response);
        final JSONObject user = _response.getJSONObject("user");
        u.userId = user.getString("id");
        u.username = user.getJSONObject("username").getString("_content");
        return u;
    }
}
