package tw.mivetra.flickrbot.flickr.groups;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.flickr.PhotoDeserializer;
import tw.mivetra.flickrbot.flickr.PhotoList;
import tw.mivetra.flickrbot.flickr.PhotoListAdapter;
import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * Parses a photo-list response into a PhotoList, registering the list adapter and the per-photo
 * adapter on the builder before building Gson.
 */
public class GroupPhotosParser extends ResponseParser {
	
	@Override
	protected Object parse(String json, GsonBuilder builder) {
		return parsePhotos(json, builder);
	}
	
	protected PhotoList parsePhotos(String json, GsonBuilder builder) {
		// Both adapters must be registered before create(), because a Gson instance that has
		// already been built does not see later registrations on its builder.
		builder.registerTypeAdapter(PhotoList.class, new PhotoListAdapter());
		builder.registerTypeAdapter(Photo.class, new PhotoDeserializer());
		Gson gson = builder.create();
		return gson.fromJson(json, PhotoList.class);
	}

}
