/*
 * Maps a gallery-creation reply to a GalleryCreate by taking only the "gallery" object out of the
 * parsed JSON tree and binding it with a Gson built from the given builder.
 */
package tw.mivetra.flickrbot.flickr.galleries;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import tw.mivetra.flickrbot.dao.GalleryCreate;
import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * Parses the reply of flickr.galleries.create: {"gallery":{"id","url"}}.
 */
public class GalleryResponse extends ResponseParser<GalleryCreate> {

	public GalleryResponse() { }

	@Override
	protected Object parse(String json, GsonBuilder builder) {
		JsonObject root = JsonParser.parseString(json).getAsJsonObject();
		Gson gson = builder.create();
		// A reply without "gallery" gives an empty GalleryCreate, never null.
		return root.has("gallery") ? gson.fromJson(root.get("gallery"), GalleryCreate.class) : new GalleryCreate();
	}
}
