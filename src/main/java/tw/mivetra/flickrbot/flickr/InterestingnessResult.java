/*
 * Parses one interestingness page: the base class checks stat, and parse() reads the rest with
 * Gson set up to use PhotoListAdapter and PhotoDeserializer.
 */
package tw.mivetra.flickrbot.flickr;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.mivetra.flickrbot.dao.Photo;

/**
 * Parses a flickr.interestingness.getList page into a PhotoList.
 */
public class InterestingnessResult extends ResponseParser<PhotoList> {

	public InterestingnessResult() { }

	@Override
	protected Object parse(String json, GsonBuilder builder) {
		// Both adapters are needed, because PhotoListAdapter hands each entry back to the context,
		// which then needs the Photo deserializer.
		builder.registerTypeAdapter(PhotoList.class, new PhotoListAdapter());
		builder.registerTypeAdapter(Photo.class, new PhotoDeserializer());
		Gson gson = builder.create();
		return gson.fromJson(json, PhotoList.class);
	}
}
