/*
 * Parses a collection tree response by registering both collection deserializers on the supplied
 * GsonBuilder, then reading the text as Collections.
 */
package tw.mivetra.flickrbot.flickr.collection;

import com.google.gson.GsonBuilder;

import tw.mivetra.flickrbot.dao.Collection;
import tw.mivetra.flickrbot.dao.Collections;
import tw.mivetra.flickrbot.flickr.ResponseParser;

public class CollectionTreeParser extends ResponseParser {

	@Override
	protected Object parse(String resp, GsonBuilder gson) {
		return parseTree(resp, gson);
	}

	protected Collections parseTree(String resp, GsonBuilder gson) {
		// Registration changes the caller's builder, so the adapters stay on it after this call.
		gson.registerTypeAdapter(Collections.class, new CollectionsDeserializer());
		gson.registerTypeAdapter(Collection.class, new CollectionDeserializer());
		return gson.create().fromJson(resp, Collections.class);
	}

}
