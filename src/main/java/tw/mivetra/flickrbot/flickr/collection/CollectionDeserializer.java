package tw.mivetra.flickrbot.flickr.collection;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;

import tw.mivetra.flickrbot.dao.Collection;
import tw.mivetra.flickrbot.dao.SimplePhotoset;

/**
 * Turns one collection node into a Collection. Nested "collection" arrays come back through the
 * context, so this same adapter decodes every level of the tree.
 */
public class CollectionDeserializer implements JsonDeserializer{
	private final static Type simplePhotosetListType = new SimplePhotosetListType().getType();
	private final static Type collectionListType = new CollectionListType().getType();

	public CollectionDeserializer() {

	}

	/**
	 * Every key is optional; an absent one leaves the field as new Collection() set it. A key
	 * holding JSON null or an object makes getAsString throw.
	 */
	public Collection parseCollection(JsonElement paramJsonElement, Type paramType, JsonDeserializationContext paramJsonDeserializationContext) {
		JsonObject localJsonObject = paramJsonElement.getAsJsonObject();
		Collection localCollection = new Collection();
		if (localJsonObject.has("id"))
			localCollection.id = localJsonObject.get("id").getAsString();
		if (localJsonObject.has("title"))
			localCollection.title = localJsonObject.get("title").getAsString();
		if (localJsonObject.has("description"))
			localCollection.description = localJsonObject.get("description").getAsString();
		if (localJsonObject.has("iconlarge"))
			localCollection.iconlarge = localJsonObject.get("iconlarge").getAsString();
		if (localJsonObject.has("collection"))
			localCollection.collections = (List<Collection>)paramJsonDeserializationContext.deserialize(localJsonObject.get("collection"), collectionListType);
		if (localJsonObject.has("set"))
			localCollection.sets = (List<SimplePhotoset>)paramJsonDeserializationContext.deserialize(localJsonObject.get("set"), simplePhotosetListType);
		return localCollection;
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return this.parseCollection(json, typeOfT, context);
	}
}
