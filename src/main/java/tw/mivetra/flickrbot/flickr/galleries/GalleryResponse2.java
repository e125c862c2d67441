/*
 * Turns one page of a gallery's photos into a PhotoList, with PhotoListAdapter and
 * PhotoDeserializer doing the mapping.
 */
package tw.mivetra.flickrbot.flickr.galleries;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.flickr.PhotoDeserializer;
import tw.mivetra.flickrbot.flickr.PhotoList;
import tw.mivetra.flickrbot.flickr.PhotoListAdapter;
import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * Parses a flickr.galleries.getPhotos page into a PhotoList.
 */
public class GalleryResponse2 extends ResponseParser<PhotoList> {

	public GalleryResponse2() { }

	@Override
	protected Object parse(String json, GsonBuilder builder) {
		// Both adapters must be registered before create(), because a built Gson keeps only the
		// adapters its builder held at that moment; fromJson on PhotoList then goes through
		// PhotoListAdapter.
		builder.registerTypeAdapter(PhotoList.class, new PhotoListAdapter());
		builder.registerTypeAdapter(Photo.class, new PhotoDeserializer());
		Gson gson = builder.create();
		return gson.fromJson(json, PhotoList.class);
	}
}
