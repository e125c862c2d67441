/*
 * Decodes a photoset-photos reply into a PhotoList, using the same PhotoListAdapter and
 * PhotoDeserializer pair as the recent-photos reply, registered on the caller's Gson builder.
 */
package tw.mivetra.flickrbot.flickr.photoset;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.flickr.PhotoDeserializer;
import tw.mivetra.flickrbot.flickr.PhotoList;
import tw.mivetra.flickrbot.flickr.PhotoListAdapter;
import tw.mivetra.flickrbot.flickr.ResponseParser;

public class PhotosetPhotosResponse extends ResponseParser {
	
	public PhotosetPhotosResponse() { }

    @Override
    protected Object parse(String jsonResponse, GsonBuilder gsonBuilder) {
        return parseResponse(jsonResponse, gsonBuilder);
    }

    /**
     * The adapters go in before create, and the caller's builder keeps them afterwards, so reusing
     * that builder carries these registrations along.
     */
    protected PhotoList parseResponse(String jsonResponse, GsonBuilder gsonBuilder) {
    	gsonBuilder.registerTypeAdapter(PhotoList.class, new PhotoListAdapter());
    	gsonBuilder.registerTypeAdapter(Photo.class, new PhotoDeserializer());
    	
    	Gson gson = gsonBuilder.create();
    	return gson.fromJson(jsonResponse, PhotoList.class);
    }

}
