package tw.mivetra.flickrbot.flickr.people;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.mivetra.flickrbot.dao.People;
import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * Parses a photo-people response into a People object via PeopleDeserializer, so the person list
 * is empty rather than null when the response has none.
 */
public class PhotoPeopleParser extends ResponseParser {

	@Override
	protected Object parse(String json, GsonBuilder builder) {
		return parsePeople(json, builder);
	}

	protected People parsePeople(String json, GsonBuilder builder) {
		builder.registerTypeAdapter(People.class, new PeopleDeserializer());
		Gson gson = builder.create();
		return gson.fromJson(json, People.class);
	}
}
