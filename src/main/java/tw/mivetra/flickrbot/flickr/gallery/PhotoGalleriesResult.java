/*
 * Reads the parsed JSON tree into a GalleryListForPhoto, copying page and pages and keeping only
 * each gallery's id.
 */
package tw.mivetra.flickrbot.flickr.gallery;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import tw.mivetra.flickrbot.dao.GalleryListForPhoto;
import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * Parses a flickr.galleries.getListForPhoto page into the ids of the galleries.
 */
public class PhotoGalleriesResult extends ResponseParser<GalleryListForPhoto> {

	public PhotoGalleriesResult() { }

	@Override
	protected Object parse(String json, GsonBuilder builder) {
		GalleryListForPhoto list = new GalleryListForPhoto();
		JsonObject root = JsonParser.parseString(json).getAsJsonObject();
		// Without "galleries" the list comes back empty, with page and pages left at their
		// defaults.
		if (!root.has("galleries")) {
			return list;
		}
		JsonObject g = root.getAsJsonObject("galleries");
		if (g.has("page")) {
			list.page = g.get("page").getAsInt();
		}
		if (g.has("pages")) {
			list.pages = g.get("pages").getAsInt();
		}
		if (g.has("gallery") && g.get("gallery").isJsonArray()) {
			for (JsonElement e : g.getAsJsonArray("gallery")) {
				// Each entry must be an object with an id; every other field of the gallery is
				// dropped.
				list.galleries.add(e.getAsJsonObject().get("id").getAsString());
			}
		}
		return list;
	}
}
