/*
 * Decodes a getInfo reply into a PhotosetInfo by registering PhotosetInfoDeserializer on the
 * caller's Gson builder; parse, which ResponseParser calls, forwards here.
 */
package tw.mivetra.flickrbot.flickr.photoset;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.mivetra.flickrbot.dao.PhotosetInfo;
import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * This class parses the result of flickr.photosets.getInfo into Java object.
 * */
public class PhotosetInfoResponse extends ResponseParser {

    @Override
    protected Object parse(String jsonResponse, GsonBuilder gsonBuilder) {
        return parseResponse(jsonResponse, gsonBuilder);
    }

    /**
     * Registration has to come before create, since the built Gson keeps only the adapters present
     * at that moment.
     */
    protected PhotosetInfo parseResponse(String jsonResponse, GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(PhotosetInfo.class, new PhotosetInfoDeserializer());
        Gson gson = gsonBuilder.create();
        return gson.fromJson(jsonResponse, PhotosetInfo.class);
    }

}
