/*
 * Turns the reply of flickr.photosets.create into a PhotosetCreate holding the new set's id and
 * url. deserialize forwards to parsePhotoset, which reads both values from the "photoset" object.
 */
package tw.mivetra.flickrbot.flickr.photoset;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import tw.mivetra.flickrbot.dao.PhotosetCreate;

/**
 * This class parses the response of flickr.photosets.create in Java object.
 * */
public class PhotosetCreateDeserializer implements JsonDeserializer {

	public PhotosetCreateDeserializer() { }

	/**
	 * Without a "photoset" object the result is a fresh PhotosetCreate with id and url left unset.
	 * An id or url present as JSON null makes getAsString throw.
	 */
	public PhotosetCreate parsePhotoset(	JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		JsonObject jsonObject = json.getAsJsonObject();
		PhotosetCreate p = new PhotosetCreate();

		if (jsonObject.has("photoset")) {
			JsonObject photoSetObj = jsonObject.getAsJsonObject("photoset");

			if (photoSetObj.has("id")) {
				p.id = photoSetObj.get("id").getAsString();
			}
			
			if (photoSetObj.has("url")) {
				p.url = photoSetObj.get("url").getAsString();
			}
		}

		return p;
	}

	@Override
	public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
		return parsePhotoset(jsonElement, type, jsonDeserializationContext);
	}
}
