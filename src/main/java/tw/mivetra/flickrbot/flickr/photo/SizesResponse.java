/*
 * Decodes a getSizes reply into PhotoSizes by registering SizeDeserializer on the caller's Gson
 * builder; parse is the hook ResponseParser calls, and it simply forwards here.
 */
package tw.mivetra.flickrbot.flickr.photo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.mivetra.flickrbot.flickr.PhotoSizes;
import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * This class handles the response from flickr.photos.getSizes.
 * */
public class SizesResponse extends ResponseParser {

    @Override
    protected Object parse(String jsonResponse, GsonBuilder gsonBuilder) {
        return parseResponse(jsonResponse, gsonBuilder);
    }

    /**
     * The adapter must be registered before create, because the Gson instance keeps only the
     * adapters present when it is built.
     */
    protected PhotoSizes parseResponse(String jsonResponse, GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(PhotoSizes.class, new SizeDeserializer());
        Gson gson = gsonBuilder.create();
        return gson.fromJson(jsonResponse, PhotoSizes.class);
    }

}
