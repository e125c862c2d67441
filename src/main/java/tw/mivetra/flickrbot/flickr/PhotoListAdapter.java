/*
 * Finds the page object, copies its paging numbers and turns each photo entry into a Photo through
 * the Gson context. Any part that is missing leaves PhotoList's default. A reply with neither
 * wrapper therefore gives an empty page, not an error.
 */
package tw.mivetra.flickrbot.flickr;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import tw.mivetra.flickrbot.dao.Photo;

/**
 * Reads a photo page: the "photos" wrapper, or "photoset" for flickr.photosets.getPhotos. Each
 * entry of "photo" goes through the context, so PhotoDeserializer must be registered too.
 */
public class PhotoListAdapter implements JsonDeserializer<PhotoList> {

	public PhotoListAdapter() { }

	@Override
	public PhotoList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		JsonObject root = json.getAsJsonObject();
		PhotoList list = new PhotoList();

		JsonObject page = null;
		// photos is checked first, so a reply holding both wrappers is read from photos only.
		if (root.has("photos") && root.get("photos").isJsonObject()) {
			page = root.getAsJsonObject("photos");
		} else if (root.has("photoset") && root.get("photoset").isJsonObject()) {
			page = root.getAsJsonObject("photoset");
		}
		if (page == null) {
			return list;
		}

		// getAsInt also accepts numbers sent as strings, such as "3".
		if (page.has("page") && !page.get("page").isJsonNull()) {
			list.page = page.get("page").getAsInt();
		}
		if (page.has("pages") && !page.get("pages").isJsonNull()) {
			list.pages = page.get("pages").getAsInt();
		}
		if (page.has("total") && !page.get("total").isJsonNull()) {
			list.total = page.get("total").getAsInt();
		}
		if (page.has("photo") && page.get("photo").isJsonArray()) {
			JsonArray arr = page.getAsJsonArray("photo");
			for (JsonElement e : arr) {
				// Entries are added in the order the reply lists them.
				Photo p = context.deserialize(e, Photo.class);
				list.photos.add(p);
			}
		}
		return list;
	}
}
