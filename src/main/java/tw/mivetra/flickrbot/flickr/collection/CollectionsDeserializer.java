/*
 * Unwraps the outer "collections" object of a tree response and turns its "collection" array into
 * the Collections result. If either part is missing, or "collections" is not an object, the result
 * is an empty Collections instead of an error.
 */
package tw.mivetra.flickrbot.flickr.collection;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;

import tw.mivetra.flickrbot.dao.Collection;
import tw.mivetra.flickrbot.dao.Collections;

public class CollectionsDeserializer implements JsonDeserializer{
	private final static Type collectionListType = new CollectionsListType().getType();

	public CollectionsDeserializer() {

	}

	public Collections parseCollections(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) {
		JsonObject root = json.getAsJsonObject();
		Collections collections = new Collections();
		// The isJsonObject check keeps getAsJsonObject from being called on a value of another
		// kind.
		if ((root.has("collections")) && (root.get("collections").isJsonObject())) {
			root = root.getAsJsonObject("collections");
			if ((root.isJsonNull()) || (!root.has("collection")))
				return collections;
			// Each element goes through whatever adapter is registered for Collection, which
			// builds the nested children.
			collections.collections = (List<Collection>) context.deserialize(root.get("collection"), collectionListType);
		}
		return collections;
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return this.parseCollections(json, typeOfT, context);
	}
}
