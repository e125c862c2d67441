package tw.mivetra.flickrbot.flickr.people;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.flickr.PhotoDeserializer;
import tw.mivetra.flickrbot.flickr.PhotoList;
import tw.mivetra.flickrbot.flickr.PhotoListAdapter;
import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * Parses a user photo-list response into a PhotoList, using the same adapters as the group pool
 * parser.
 */
public class PeoplePhotosParser extends ResponseParser {
	
	@Override
	protected Object parse(String json, GsonBuilder builder) {
		return parsePhotos(json, builder);
	}
	
	protected PhotoList parsePhotos(String json, GsonBuilder builder) {
		// Registration must come before create(), because a Gson instance does not pick up
		// adapters added to its builder afterwards.
		builder.registerTypeAdapter(PhotoList.class, new PhotoListAdapter());
		builder.registerTypeAdapter(Photo.class, new PhotoDeserializer());
		Gson gson = builder.create();
		return gson.fromJson(json, PhotoList.class);
	}
	
}
