/*
 * Fills a PhotoFavorites from the "photo" object of the reply. The photo id and paging numbers
 * come first, then one Person for each entry of its "person" array, bound with a Gson from the
 * given builder.
 */
package tw.mivetra.flickrbot.flickr.photo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import tw.mivetra.flickrbot.dao.Person;
import tw.mivetra.flickrbot.dao.PhotoFavorites;
import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * Parses flickr.photos.getFavorites: {"photo":{"id",page fields,"person":[...]}}.
 */
public class FavoritesParser extends ResponseParser<PhotoFavorites> {

	public FavoritesParser() { }

	@Override
	protected Object parse(String json, GsonBuilder builder) {
		Gson gson = builder.create();
		PhotoFavorites favs = new PhotoFavorites();
		JsonObject root = JsonParser.parseString(json).getAsJsonObject();
		// A reply without "photo" gives an empty PhotoFavorites rather than null.
		if (!root.has("photo")) {
			return favs;
		}
		JsonObject photo = root.getAsJsonObject("photo");
		// Each field is copied only when present, so a missing one keeps the PhotoFavorites
		// default.
		if (photo.has("id")) {
			favs.id = photo.get("id").getAsString();
		}
		if (photo.has("page")) {
			favs.page = photo.get("page").getAsInt();
		}
		if (photo.has("pages")) {
			favs.pages = photo.get("pages").getAsInt();
		}
		if (photo.has("total")) {
			favs.total = photo.get("total").getAsInt();
		}
		// A missing or non-array "person" leaves the list empty.
		if (photo.has("person") && photo.get("person").isJsonArray()) {
			for (JsonElement e : photo.getAsJsonArray("person")) {
				favs.list.add(gson.fromJson(e, Person.class));
			}
		}
		return favs;
	}
}
