/*
 * Turns a photo-info JSON reply into a PhotoInfo by reading the fields of its "photo" object one
 * at a time. Gson calls deserialize, which hands off to parsePhoto. parsePhoto starts from a new
 * PhotoInfo and sets only the fields whose keys are present, so absent keys keep whatever
 * PhotoInfo starts with. The tag array goes back to Gson through the context with a list type
 * token, so whatever Gson has for PhotoTag decides how each tag is built.
 */
package tw.mivetra.flickrbot.flickr.photo;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tw.mivetra.flickrbot.flickr.PhotoInfo;

/**
 * This class parses a returned photo info object.
 * */
public class PhotoInfoDeserializer implements JsonDeserializer {

	/**
	 * Captures the generic List<PhotoTag> type once, shared by every instance, since a plain class
	 * literal cannot carry the element type Gson needs to build the tag list.
	 */
	private static final Type tagListType = new PhotoTagListType().getType();

	public PhotoInfoDeserializer() { }

	/**
	 * Expects json to be an object; a top-level array or primitive makes getAsJsonObject throw.
	 * Most fields are guarded by both has and isJsonNull, but id, title, description, dates,
	 * views, people and tags are checked only with has, so a JSON null or differently shaped value
	 * there throws.
	 */
	public PhotoInfo parsePhoto(	JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		JsonObject jsonObject = json.getAsJsonObject();
		PhotoInfo info = new PhotoInfo();

		// Without a "photo" member the result is a fresh PhotoInfo whose only set field is the
		// empty tag list added below.
		if (jsonObject.has("photo")) {
			JsonObject photoObj = jsonObject.getAsJsonObject("photo");

			if (photoObj.has("id")) {
				info.id = photoObj.get("id").getAsString();
			}

			if (photoObj.has("safety_level") && !photoObj.get("safety_level").isJsonNull()) {
				info.safetyLevel = photoObj.get("safety_level").getAsInt();
			}

			// The visibility flags are copied as ints, e.g. "ispublic": "1" becomes 1, because
			// getAsInt also parses numbers sent as strings.
			if (photoObj.has("visibility") && !photoObj.get("visibility").isJsonNull()) {
				final JsonObject visObj = photoObj.get("visibility").getAsJsonObject();

				if (visObj.has("ispublic") && !visObj.get("ispublic").isJsonNull()) {
					int isPublic = visObj.get("ispublic").getAsInt();
					info.isPublic = isPublic;
				}

				if (visObj.has("isfriend") && !visObj.get("isfriend").isJsonNull()) {
					int isFriend = visObj.get("isfriend").getAsInt();
					info.isFriend = isFriend;
				}

				if (visObj.has("isfamily") && !visObj.get("isfamily").isJsonNull()) {
					int isFamily = visObj.get("isfamily").getAsInt();
					info.isFamily = isFamily;
				}

			}

			if (photoObj.has("permissions") && !photoObj.get("permissions").isJsonNull()) {
				final JsonObject permObj = photoObj.get("permissions").getAsJsonObject();
				if (permObj.has("permcomment") && !permObj.get("permcomment").isJsonNull()) {
					int permComment = permObj.get("permcomment").getAsInt();
					info.permComment = permComment;
				}
				if (permObj.has("permaddmeta") && !permObj.get("permaddmeta").isJsonNull()) {
					int permAddMeta = permObj.get("permaddmeta").getAsInt();
					info.permAddMeta = permAddMeta;
				}
			}

			// title and description are nested objects whose text sits in "_content"; if
			// "_content" is missing, get returns null and the getAsString call throws.
			if (photoObj.has("title")) {
				JsonObject titleObj = photoObj.getAsJsonObject("title");
				info.title = titleObj.get("_content").getAsString();
			}

			if (photoObj.has("secret") && !photoObj.get("secret").isJsonNull()) {
				info.secret = photoObj.get("secret").getAsString();
			}

			if (photoObj.has("originalsecret") && !photoObj.get("originalsecret").isJsonNull()) {
				info.originalSecret = photoObj.get("originalsecret").getAsString();
			}

			if (photoObj.has("description")) {
				JsonObject descObj = photoObj.getAsJsonObject("description");
				info.description = descObj.get("_content").getAsString();
			}

			if (photoObj.has("dates")) {
				final JsonObject dateObj = photoObj.getAsJsonObject("dates");
				if (dateObj.has("taken") && !dateObj.get("taken").isJsonNull()) {
					info.taken = dateObj.get("taken").getAsString();
					// Each date is stored under two names, so dateTaken always equals taken,
					// datePosted equals posted and usePostedDate equals takenUnknown.
					info.dateTaken = info.taken;
				}
				if (dateObj.has("takenunknown") && !dateObj.get("takenunknown").isJsonNull()) {
					// Only exactly 1 counts as unknown: "takenunknown": "0" gives false, and so
					// does 2.
					info.takenUnknown = dateObj.get("takenunknown").getAsInt() == 1;
					info.usePostedDate = info.takenUnknown;
				}
				if (dateObj.has("posted") && !dateObj.get("posted").isJsonNull()) {
					info.posted = dateObj.get("posted").getAsLong();
					info.datePosted = info.posted;
				}
			}

			// owner is read only when it is an object, so an owner sent as a plain string is
			// skipped and screenName stays unset.
			if (photoObj.has("owner") && photoObj.get("owner").isJsonObject()) {
				JsonObject ownerObj = photoObj.getAsJsonObject("owner");
				if (ownerObj.has("username") && !ownerObj.get("username").isJsonNull()) {
					info.screenName = ownerObj.get("username").getAsString();
				}
			}

			if (photoObj.has("views")) {
				info.views = photoObj.get("views").getAsInt();
			}

			if (photoObj.has("people")) {
				JsonObject peopleObj = photoObj.getAsJsonObject("people");
				// Any positive count sets hasPeople, e.g. 3 gives true and 0 gives false.
				info.hasPeople = peopleObj.get("haspeople").getAsInt() > 0;
			}

			if (photoObj.has("tags")) {
				JsonObject tagObj = photoObj.getAsJsonObject("tags");
				// If "tags" has no "tag" member, get returns null and Gson's context turns that
				// into a null list, which the check below replaces.
				info.tags = context.deserialize(tagObj.get("tag"), tagListType);
			}

		}

		// Callers get a non-null tag list even when the reply has no photo or no tags.
		if (info.tags == null) {
			info.tags = new ArrayList<>();
		}

		return info;
	}

	/**
	 * Gson's entry point. It only forwards to parsePhoto, which can also be called directly with
	 * the same arguments.
	 */
	@Override
	public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
		return parsePhoto(jsonElement, type, jsonDeserializationContext);
	}
}
