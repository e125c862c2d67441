/*
 * Turns a flickr.photos.getSizes reply into a PhotoSizes holding a download flag and a list of
 * sizes. deserialize forwards to parseSizes, which reads the "sizes" object. It hands the "size"
 * array back to Gson with a list type token, so whatever Gson has for the element type builds each
 * entry.
 */
package tw.mivetra.flickrbot.flickr.photo;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tw.mivetra.flickrbot.flickr.PhotoSizes;

/**
 * This class parses the result of flickr.photos.getSizes into Java object.
 * */
public class SizeDeserializer implements JsonDeserializer {

    /**
     * Built once from PhotoSizeListType; the generic list type tells Gson the element type of the
     * size array.
     */
    private static final Type sizeListType = new PhotoSizeListType().getType();

    public SizeDeserializer() { }

    public PhotoSizes parseSizes(	JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        PhotoSizes d = new PhotoSizes();

        if (jsonObject.has("sizes")) {
            JsonObject dataObj = jsonObject.getAsJsonObject("sizes");
            // Only exactly 1 sets canDownload to true; 0 or any other number gives false.
            if (dataObj.has("candownload") && !dataObj.get("candownload").isJsonNull()) {
                d.canDownload = dataObj.get("candownload").getAsInt() == 1;
            }
            if (dataObj.has("size")) {
                // A missing "sizes" object or "size" array leaves sizes null until the fallback
                // below.
                d.sizes = context.deserialize(dataObj.get("size"), sizeListType);
            }
        }

        // Callers always receive a list, which is empty when the reply listed no sizes.
        if (d.sizes == null) {
            d.sizes = new ArrayList<>();
        }

        return d;
    }

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        return parseSizes(jsonElement, type, jsonDeserializationContext);
    }

}
