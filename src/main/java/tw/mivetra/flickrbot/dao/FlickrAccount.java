/*
 * Holds the app user's account; parse fills userId and username from a JSON object and leaves _id
 * and the token fields untouched.
 */
package tw.mivetra.flickrbot.dao;

import com.google.gson.annotations.Expose;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App user's account
 */
public class FlickrAccount {

	public int _id;

	@Expose
	public String username = null;

	@Expose
	public String userId = null;

	@Expose
	public String auth_token = null;

	@Expose
	public String secret_token = null;

	@Expose
	public String buddyicon = null;

	/**
	 * A null rsp leaves the fields as they were, and a missing key throws JSONException; for
	 * example {"id":"a","username":{"_content":"b"}} gives userId "a" and username "b".
	 */
	public void parse(JSONObject rsp) throws JSONException {
		if (rsp != null) {
			userId = rsp.getString("id");
			JSONObject name = rsp.getJSONObject("username");
			username = name.getString("_content");
		}
	}

}
