/*
 * Decodes a photoset-list reply into a PhotosetsPage. PhotosetsPageDeserializer handles the page
 * and PhotosetDeserializer handles each Photoset, both registered on the caller's Gson builder.
 */
package tw.mivetra.flickrbot.flickr.photoset;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.mivetra.flickrbot.dao.Photoset;
import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * This class parses the result of flickr.photosets.getList into Java object.
 * */
public class PhotosetListResponse extends ResponseParser {

	public PhotosetListResponse() {
	}

	@Override
	protected Object parse(String jsonResponse, GsonBuilder gsonBuilder) {
		return parseResponse(jsonResponse, gsonBuilder);
	}

	/**
	 * Both adapters are added before create, so any Photoset that Gson decodes during this call
	 * goes through PhotosetDeserializer.
	 */
	protected PhotosetsPage parseResponse(String jsonResponse, GsonBuilder gsonBuilder) {
	    gsonBuilder.registerTypeAdapter(PhotosetsPage.class, new PhotosetsPageDeserializer());
	    gsonBuilder.registerTypeAdapter(Photoset.class, new PhotosetDeserializer());
	    Gson gson = gsonBuilder.create();
	    return gson.fromJson(jsonResponse, PhotosetsPage.class);
	}

}
