/*
 * Builds a Collection from one JSON object in a collection tree. Each scalar field is copied only
 * when its key is present. The nested "collection" and "set" arrays are handed back to the Gson
 * context as typed lists. Because CollectionTreeParser registers this class for Collection, child
 * collections come back through it, so the whole subtree is built depth first.
 */
package tw.mivetra.flickrbot.flickr.collection;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;

import tw.mivetra.flickrbot.dao.Collection;
import tw.mivetra.flickrbot.dao.SimplePhotoset;

public class CollectionDeserializer implements JsonDeserializer{
	/**
	 * Both generic list types are captured once per class from TypeToken subclasses, since a List
	 * of a given element type cannot be written as a class literal.
	 */
	private final static Type simplePhotosetListType = new SimplePhotosetListType().getType();
	private final static Type collectionListType = new CollectionListType().getType();

	public CollectionDeserializer() {

	}

	public Collection parseCollection(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		JsonObject root = json.getAsJsonObject();
		Collection collection = new Collection();
		if (root.has("id"))
			collection.id = root.get("id").getAsString();
		if (root.has("title"))
			collection.title = root.get("title").getAsString();
		if (root.has("description"))
			collection.description = root.get("description").getAsString();
		if (root.has("iconlarge"))
			collection.iconlarge = root.get("iconlarge").getAsString();
		// This is the recursion point: each element of the list is a Collection, so it goes
		// through the adapter registered for that class.
		if (root.has("collection"))
			collection.collections = (List<Collection>)context.deserialize(root.get("collection"), collectionListType);
		if (root.has("set"))
			collection.sets = (List<SimplePhotoset>)context.deserialize(root.get("set"), simplePhotosetListType);
		return collection;
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return this.parseCollection(json, typeOfT, context);
	}
}
