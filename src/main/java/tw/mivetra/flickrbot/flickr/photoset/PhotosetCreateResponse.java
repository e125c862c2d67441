/*
 * Decodes a photoset-create reply into a PhotosetCreate by registering PhotosetCreateDeserializer
 * on the caller's Gson builder and reading the whole string as that type.
 */
package tw.mivetra.flickrbot.flickr.photoset;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.mivetra.flickrbot.dao.PhotosetCreate;
import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * This class parses the response of flickr.photosets.create in Java object.
 * */
public class PhotosetCreateResponse extends ResponseParser {

    @Override
    protected Object parse(String jsonResponse, GsonBuilder gsonBuilder) {
        return parseResponse(jsonResponse, gsonBuilder);
    }

    /**
     * Registering before create matters: the resulting Gson knows only the adapters added up to
     * that point, and the caller's builder keeps this registration afterwards.
     */
    protected PhotosetCreate parseResponse(String jsonResponse, GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(PhotosetCreate.class, new PhotosetCreateDeserializer());
        Gson gson = gsonBuilder.create();
        return gson.fromJson(jsonResponse, PhotosetCreate.class);
    }
}
