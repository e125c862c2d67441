/*
 * Parses a photo-info reply string into a PhotoInfo by registering PhotoInfoDeserializer on the
 * supplied Gson builder and decoding with it; parse is the hook ResponseParser calls.
 */
package tw.mivetra.flickrbot.flickr.photo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tw.mivetra.flickrbot.flickr.PhotoInfo;
import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * This class parses a photo info response.
 * */
public class PhotoInfoResponse extends ResponseParser<PhotoInfo> {

    public PhotoInfoResponse() {

    }

    @Override
    protected Object parse(String jsonResponse, GsonBuilder gsonBuilder) {
        return parseResponse(jsonResponse, gsonBuilder);
    }

    /**
     * Registration must come before create, since the built Gson keeps only the adapters present
     * at that moment; the caller's builder also keeps this registration afterwards.
     */
    protected PhotoInfo parseResponse(String jsonResponse, GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(PhotoInfo.class, new PhotoInfoDeserializer());
        Gson gson = gsonBuilder.create();
        return gson.fromJson(jsonResponse, PhotoInfo.class);
    }

}
