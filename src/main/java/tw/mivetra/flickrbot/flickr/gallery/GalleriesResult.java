/*
 * Walks the parsed JSON tree by hand to fill a GalleryPage. It copies the paging numbers, rewrites
 * each gallery's wrapped title and description as plain strings, then binds each entry to a
 * Gallery with Gson.
 */
package tw.mivetra.flickrbot.flickr.gallery;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import tw.mivetra.flickrbot.dao.Gallery;
import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * Parses a flickr.galleries.getList page. Title and description come as {"_content":...}
 * objects and are unwrapped into the gallery's strings.
 */
public class GalleriesResult extends ResponseParser<GalleryPage> {

	public GalleriesResult() { }

	@Override
	protected Object parse(String json, GsonBuilder builder) {
		Gson gson = builder.create();
		GalleryPage page = new GalleryPage();
		JsonObject root = JsonParser.parseString(json).getAsJsonObject();
		// A reply without "galleries", such as a failure reply, gives an empty page with every
		// count at 0.
		if (!root.has("galleries")) {
			return page;
		}
		JsonObject g = root.getAsJsonObject("galleries");
		if (g.has("page")) {
			// getAsInt reads both numbers and numeric strings, so "page":"2" and "page":2 both
			// give 2.
			page.page = g.get("page").getAsInt();
		}
		if (g.has("pages")) {
			page.pages = g.get("pages").getAsInt();
		}
		if (g.has("total")) {
			page.total = g.get("total").getAsInt();
		}
		// A missing or non-array "gallery" leaves the list empty.
		if (g.has("gallery") && g.get("gallery").isJsonArray()) {
			for (JsonElement e : g.getAsJsonArray("gallery")) {
				JsonObject o = e.getAsJsonObject();
				// The rewrite must come before fromJson, so that Gallery receives
				// {"_content":"Trip"} as the plain string "Trip".
				unwrap(o, "title");
				unwrap(o, "description");
				page.galleries.add(gson.fromJson(o, Gallery.class));
			}
		}
		return page;
	}

	/**
	 * Edits o in place. A key that is absent or already a plain value is left alone, and a missing
	 * or JSON-null _content becomes an empty string.
	 */
	private static void unwrap(JsonObject o, String key) {
		if (o.has(key) && o.get(key).isJsonObject()) {
			JsonElement content = o.getAsJsonObject(key).get("_content");
			o.addProperty(key, content == null || content.isJsonNull() ? "" : content.getAsString());
		}
	}
}
