/*
 * Walks the "photo" object of the reply, reading the photo id and camera first. Each entry of the
 * "exif" array is then sorted by its tag, either into an ExifInfo field or into others. Missing
 * pieces end the walk early and leave the rest of ExifInfo unset.
 */
package tw.mivetra.flickrbot.flickr.photo;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import tw.mivetra.flickrbot.dao.ExifInfo;
import tw.mivetra.flickrbot.flickr.ResponseParser;

/**
 * Parses flickr.photos.getExif into an ExifInfo: the well-known tags into their fields, every
 * other tag into others (label to value). A value is the "clean" text when there is one, else
 * the raw one.
 */
public class ExifParser extends ResponseParser<ExifInfo> {

	public ExifParser() { }

	@Override
	protected Object parse(String json, GsonBuilder builder) {
		ExifInfo info = new ExifInfo();
		JsonObject root = JsonParser.parseString(json).getAsJsonObject();
		if (!root.has("photo")) {
			return info;
		}
		JsonObject photo = root.getAsJsonObject("photo");
		// text() unwraps {"_content":...} objects, so camera may arrive either as a plain string
		// or wrapped.
		info.photo_id = text(photo.get("id"));
		info.camera = text(photo.get("camera"));
		if (!photo.has("exif") || !photo.get("exif").isJsonArray()) {
			return info;
		}
		for (JsonElement e : photo.getAsJsonArray("exif")) {
			JsonObject o = e.getAsJsonObject();
			String tag = text(o.get("tag"));
			// clean wins whenever its key exists, even when its value is null. For example,
			// {"raw":"1/250","clean":"1/250 sec"} gives "1/250 sec".
			String value = o.has("clean") ? text(o.get("clean")) : text(o.get("raw"));
			// Entries without a tag are skipped; their value was already read above but is
			// discarded.
			if (tag == null) {
				continue;
			}
			switch (tag) {
			case "ExposureTime":
				info.exposure = value;
				break;
			case "FNumber":
				info.aperture = value;
				break;
			case "ExposureMode":
				info.exposuremode = value;
				break;
			case "MeteringMode":
				info.meteringmode = value;
				break;
			case "FocalLength":
				info.focallength = value;
				break;
			case "ISO":
				info.iso = value;
				break;
			case "WhiteBalance":
				info.wb = value;
				break;
			case "LensModel":
				info.lensmodel = value;
				break;
			case "GPSLatitude":
				info.latitude = value;
				break;
			case "GPSLongitude":
				info.longtitude = value;
				break;
			// Unknown tags are keyed by their label, or by the tag itself when there is no label.
			default:
				String label = text(o.get("label"));
				info.others.put(label != null ? label : tag, value);
				break;
			}
		}
		return info;
	}

	/** A plain value, or the _content of an object value. */
	private static String text(JsonElement e) {
		// A missing key or a JSON null gives null instead of an exception, and a nested _content
		// object is handled by recursing.
		if (e == null || e.isJsonNull()) {
			return null;
		}
		if (e.isJsonObject()) {
			return text(e.getAsJsonObject().get("_content"));
		}
		return e.getAsString();
	}
}
