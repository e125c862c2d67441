/*
 * Decodes a recent-photos reply into a PhotoList. PhotoListAdapter handles the list wrapper and
 * PhotoDeserializer handles each Photo. Both are registered on the caller's Gson builder before
 * the Gson instance is built.
 */
package tw.mivetra.flickrbot.flickr.photo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.flickr.PhotoDeserializer;
import tw.mivetra.flickrbot.flickr.PhotoList;
import tw.mivetra.flickrbot.flickr.PhotoListAdapter;
import tw.mivetra.flickrbot.flickr.ResponseParser;

public class RecentPhotosResponse extends ResponseParser {

    public RecentPhotosResponse() {

    }

    @Override
    protected Object parse(String jsonResponse, GsonBuilder gsonBuilder) {
        return parseResponse(jsonResponse, gsonBuilder);
    }

    /**
     * Both adapters go in before create, so any Photo that Gson decodes during this call uses
     * PhotoDeserializer; the caller's builder keeps both registrations.
     */
    protected PhotoList parseResponse(String jsonResponse, GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(PhotoList.class, new PhotoListAdapter());
        gsonBuilder.registerTypeAdapter(Photo.class, new PhotoDeserializer());
        Gson gson = gsonBuilder.create();
        return gson.fromJson(jsonResponse, PhotoList.class);
    }

}
