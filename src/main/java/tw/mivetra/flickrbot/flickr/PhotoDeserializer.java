/*
 * Reads each photo entry key by key, so the reply's keys can differ from Photo's fields and
 * numbers sent as text still parse. Every value goes through str, then through flag, num or lng,
 * which turn missing, null or unparsable values into defaults instead of failing. It is registered
 * as Gson's adapter for Photo beside PhotoListAdapter, which calls it once per entry.
 */
package tw.mivetra.flickrbot.flickr;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import tw.mivetra.flickrbot.dao.Photo;

/**
 * Maps one entry of a photo page, with the extras the list calls ask for, to a Photo. A missing
 * or null key leaves the field's default.
 */
public class PhotoDeserializer implements JsonDeserializer<Photo> {

	public PhotoDeserializer() { }

	private static String str(JsonObject o, String key) {
		// getAsString gives text for strings and numbers alike, so the later parsing does not
		// depend on which one the reply used.
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	/**
	 * 0/1 flags come as numbers or strings; anything but 0 is true.
	 */
	private static boolean flag(JsonObject o, String key, boolean def) {
		String v = str(o, key);
		if (v == null) {
			return def;
		}
		// 1, "1" and true count as true, while 0, "0" and false count as false; any other text,
		// such as "yes", also counts as true.
		return !v.equals("0") && !v.equalsIgnoreCase("false");
	}

	private static int num(JsonObject o, String key) {
		String v = str(o, key);
		try {
			// Missing, null or non-integer text all give 0; for example, "12.5" gives 0, not 12.
			return v == null ? 0 : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long lng(JsonObject o, String key) {
		String v = str(o, key);
		try {
			// Same rule for longs: missing or unparsable text gives 0.
			return v == null ? 0L : Long.parseLong(v);
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	@Override
	public Photo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		JsonObject o = json.getAsJsonObject();
		Photo p = new Photo();

		p.id = str(o, "id");
		p.owner = str(o, "owner");
		p.secret = str(o, "secret");
		p.server = str(o, "server");
		p.farm = str(o, "farm");
		p.title = str(o, "title");
		p.ownername = str(o, "ownername");
		p.iconserver = str(o, "iconserver");
		p.iconfarm = str(o, "iconfarm");
		p.pathalias = str(o, "pathalias");
		p.media = str(o, "media");

		// Public is assumed when the key is missing, while the other visibility flags default to
		// false.
		p.ispublic = flag(o, "ispublic", true);
		p.isfriend = flag(o, "isfriend", false);
		p.isfamily = flag(o, "isfamily", false);
		p.isfavorite = flag(o, "isfavorite", false);
		// sets send isprimary, galleries is_primary
		p.isprimary = flag(o, "isprimary", flag(o, "is_primary", false));

		// Seconds since 1970 as sent; 0 when the key is absent.
		p.dateupload = lng(o, "dateupload");
		p.dateadded = lng(o, "dateadded");

		// The reply's views key fills count_views.
		p.count_views = num(o, "views");
		p.count_comments = num(o, "count_comments");
		p.count_faves = num(o, "count_faves");
		p.safety_level = num(o, "safety_level");
		p.license = num(o, "license");

		// Without media_status the photo is taken as ready; only a video still in processing
		// says otherwise.
		String status = str(o, "media_status");
		p.ready = status == null || status.equals("ready");
		// url_o comes only when the owner allows downloads
		p.candownload = o.has("url_o");

		// These flags come only with the contact extra; without it, all three are false.
		p.contact_iscontact = flag(o, "contact_iscontact", false);
		p.contact_isfriend = flag(o, "contact_isfriend", false);
		p.contact_isfamily = flag(o, "contact_isfamily", false);
		return p;
	}
}
