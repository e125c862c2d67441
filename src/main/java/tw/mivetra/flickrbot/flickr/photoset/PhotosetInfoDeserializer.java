/*
 * Gson deserializer for a photoset info reply, whose fields sit inside a top-level photoset
 * object. If that wrapper is absent, an empty PhotosetInfo is returned rather than an error. Each
 * field is copied only when present and not JSON null. deserialize delegates to parsePhotosetInfo,
 * and the type and context arguments are ignored.
 */
package tw.mivetra.flickrbot.flickr.photoset;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import tw.mivetra.flickrbot.dao.PhotosetInfo;

public class PhotosetInfoDeserializer implements JsonDeserializer<PhotosetInfo> {

	public PhotosetInfo parsePhotosetInfo(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
		final JsonObject json_photoset = json.getAsJsonObject();
        final PhotosetInfo photoset = new PhotosetInfo();

        if(json_photoset.has("photoset")){
	        final JsonObject _json_photoset = json_photoset.getAsJsonObject("photoset");

	        if (_json_photoset.has("id")) {
	            photoset.id = _json_photoset.get("id").getAsString();
	        }

	        if ((_json_photoset.has("primary")) && (!_json_photoset.get("primary").isJsonNull())) {
	            photoset.primary = _json_photoset.get("primary").getAsString();
	        }

	        if ((_json_photoset.has("secret")) && (!_json_photoset.get("secret").isJsonNull())) {
	            photoset.secret = _json_photoset.get("secret").getAsString();
	        }

	        if ((_json_photoset.has("owner")) && (!_json_photoset.get("owner").isJsonNull())) {
	            photoset.owner = _json_photoset.get("owner").getAsString();
	        }
	        
	        if ((_json_photoset.has("username")) && (!_json_photoset.get("username").isJsonNull())) {
	            photoset.username = _json_photoset.get("username").getAsString();
	        }

	        // Both photos and count_photos fill count_photos. Because count_photos is read second,
	        // it wins when both are present: photos 12 and count_photos 15 give 15.
	        if ((_json_photoset.has("photos")) && (!_json_photoset.get("photos").isJsonNull())) {
	            photoset.count_photos = _json_photoset.get("photos").getAsInt();
	        }
	        
	        if ((_json_photoset.has("count_photos")) && (!_json_photoset.get("count_photos").isJsonNull())) {
	            photoset.count_photos = _json_photoset.get("count_photos").getAsInt();
	        }
	        
	        if ((_json_photoset.has("count_videos")) && (!_json_photoset.get("count_videos").isJsonNull())) {
	            photoset.count_videos = _json_photoset.get("count_videos").getAsInt();
	        }
	        
	        if ((_json_photoset.has("count_comments")) && (!_json_photoset.get("count_comments").isJsonNull())) {
	            photoset.count_comments = _json_photoset.get("count_comments").getAsInt();
	        }
	        
	        if ((_json_photoset.has("count_views")) && (!_json_photoset.get("count_views").isJsonNull())) {
	            photoset.count_views = _json_photoset.get("count_views").getAsInt();
	        }
	        
	        // farm is kept as an integer here, whereas PhotosetDeserializer stores it as a string.
	        if ((_json_photoset.has("farm")) && (!_json_photoset.get("farm").isJsonNull())) {
	            photoset.farm = _json_photoset.get("farm").getAsInt();
	        }
	        
	        if ((_json_photoset.has("server")) && (!_json_photoset.get("server").isJsonNull())) {
	            photoset.server = _json_photoset.get("server").getAsString();
	        }

        }
		
		return photoset;
	}
	
	@Override
	public PhotosetInfo deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
		return parsePhotosetInfo(json, typeOfT, context);
	}
}
