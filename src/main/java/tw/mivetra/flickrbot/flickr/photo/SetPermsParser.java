/*
 * Turns the JSON body of a permissions change into a SetPermsRspData. The photoid object is mapped
 * field by field with Gson, and a body without that object yields an empty instance.
 */
package tw.mivetra.flickrbot.flickr.photo;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import tw.mivetra.flickrbot.dao.SetPermsRspData;
import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * Parses flickr.photos.setPerms: {"photoid":{"_content","secret","originalsecret"}}, the
 * photo's secrets after the change.
 */
public class SetPermsParser extends ResponseParser<SetPermsRspData> {

	public SetPermsParser() { }

	@Override
	protected Object parse(String json, GsonBuilder builder) {
		JsonObject root = JsonParser.parseString(json).getAsJsonObject();
		// A body with no photoid object still gives a new, empty result rather than null.
		if (!root.has("photoid")) {
			return new SetPermsRspData();
		}
		return builder.create().fromJson(root.get("photoid"), SetPermsRspData.class);
	}
}
