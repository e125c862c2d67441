/*
 * Gson deserializer that maps one photoset JSON object onto a Photoset. Each known key is copied
 * only when present, so absent keys leave the values a new Photoset starts with. deserialize just
 * delegates to parsePhotoset, which can also be called directly. The type and context arguments
 * are ignored.
 */
package tw.mivetra.flickrbot.flickr.photoset;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import tw.mivetra.flickrbot.dao.Photoset;

public class PhotosetDeserializer implements JsonDeserializer<Photoset> {

	public Photoset parsePhotoset(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
		final JsonObject json_photoset = json.getAsJsonObject();
        final Photoset photoset = new Photoset();
        if (json_photoset.has("id")) {
            photoset.id = json_photoset.get("id").getAsString();
        }

        // primary, secret and server are also skipped when they are explicitly JSON null, leaving
        // those fields unset.
        if ((json_photoset.has("primary")) && (!json_photoset.get("primary").isJsonNull())) {
            photoset.primary = json_photoset.get("primary").getAsString();
        }

        if ((json_photoset.has("secret")) && (!json_photoset.get("secret").isJsonNull())) {
            photoset.secret = json_photoset.get("secret").getAsString();
        }

        if ((json_photoset.has("server")) && (!json_photoset.get("server").isJsonNull())) {
            photoset.server = json_photoset.get("server").getAsString();
        }

        
        // farm arrives as a number and is stored as its decimal string, so 5 becomes "5".
        if (json_photoset.has("farm")) {
            photoset.farm = Integer.toString(json_photoset.get("farm").getAsInt());
        }

        if (json_photoset.has("photos")) {
            photoset.photos = json_photoset.get("photos").getAsInt();
        }

        if (json_photoset.has("videos")) {
            photoset.videos = json_photoset.get("videos").getAsInt();
        }

        // title and description are objects whose text sits under _content. An object without
        // _content leaves the field unset.
        if (json_photoset.has("title")) {
            JsonObject json_title = json_photoset.getAsJsonObject("title");
            if (json_title.has("_content")) {
                photoset.title = json_title.get("_content").getAsString();
            }
        }

        if (json_photoset.has("description")) {
            JsonObject json_description = json_photoset.getAsJsonObject("description");
            if (json_description.has("_content")) {
                photoset.description = json_description.get("_content").getAsString();
            }
        }

        if (json_photoset.has("needs_interstitial")) {
            photoset.needs_interstitial = json_photoset.get("needs_interstitial").getAsInt();
        }

        if (json_photoset.has("visibility_can_see_set")) {
            photoset.visibility_can_see_set = json_photoset.get("visibility_can_see_set").getAsInt();
        }

        if (json_photoset.has("count_views")) {
            photoset.count_views = json_photoset.get("count_views").getAsInt();
        }

        if (json_photoset.has("count_comments")) {
            photoset.count_comments = json_photoset.get("count_comments").getAsInt();
        }

        // Only the value 1 yields true; 0 or any other integer gives false.
        if (json_photoset.has("can_comment")) {
            photoset.can_comment = (json_photoset.get("can_comment").getAsInt() == 1);
        }

        // Dates are kept as the raw strings from the JSON, without parsing.
        if (json_photoset.has("date_create")) {
            photoset.date_create = json_photoset.get("date_create").getAsString();
        }

        if (json_photoset.has("date_update")) {
            photoset.date_update = json_photoset.get("date_update").getAsString();
        }
		
		return photoset;
	}
	
	@Override
	public Photoset deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
		return parsePhotoset(json, typeOfT, context);
	}
}
