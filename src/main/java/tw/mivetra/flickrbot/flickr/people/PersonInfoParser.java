package tw.mivetra.flickrbot.flickr.people;

import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * Reads a person-info response with org.json instead of the supplied Gson builder, copying three
 * string fields into a PersonInfo.
 */
public class PersonInfoParser extends ResponseParser {

	@Override
	protected Object parse(String json, GsonBuilder builder) throws JSONException {
		return parsePerson(json, builder);
	}
	
	protected PersonInfo parsePerson(String json, GsonBuilder builder) throws JSONException {
		PersonInfo person = new PersonInfo();
		JSONObject root = new JSONObject(json);
		// getJSONObject and getString throw JSONException when a key is missing, so an incomplete
		// person object fails the parse instead of leaving null fields.
		JSONObject obj = root.getJSONObject("person");
		person.nsid = obj.getString("nsid");
		person.iconFarm = obj.getString("iconfarm");
		person.iconServer = obj.getString("iconserver");
		return person;	
	}

}
