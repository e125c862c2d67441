/*
 * Builds an AllContextsResult from the top-level "set" and "pool" arrays of the reply, binding
 * each entry with a Gson made from the given builder.
 */
package tw.mivetra.flickrbot.flickr.photo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import tw.mivetra.flickrbot.dao.AllContextsPool;
import tw.mivetra.flickrbot.dao.AllContextsSet;
import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * Parses flickr.photos.getAllContexts: the "set" and "pool" arrays, each absent when empty.
 */
public class AllContextsParser extends ResponseParser<AllContextsResult> {

	public AllContextsParser() { }

	@Override
	protected Object parse(String json, GsonBuilder builder) {
		Gson gson = builder.create();
		AllContextsResult result = new AllContextsResult();
		JsonObject root = JsonParser.parseString(json).getAsJsonObject();
		// A missing or non-array key leaves its list empty, so a photo in no set or pool gives
		// empty lists rather than null.
		if (root.has("set") && root.get("set").isJsonArray()) {
			for (JsonElement e : root.getAsJsonArray("set")) {
				// Entries are added in the order the reply lists them.
				result.sets.add(gson.fromJson(e, AllContextsSet.class));
			}
		}
		if (root.has("pool") && root.get("pool").isJsonArray()) {
			for (JsonElement e : root.getAsJsonArray("pool")) {
				result.pools.add(gson.fromJson(e, AllContextsPool.class));
			}
		}
		return result;
	}
}
