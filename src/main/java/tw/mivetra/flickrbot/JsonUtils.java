/*
 * Converts app data objects to and from JSON with Gson, building a new Gson for each call that
 * keeps nulls in its output. The photo, photoset and photo-list parsers catch malformed JSON, log
 * the input to Crashlytics and return an empty object or list. The account, gallery, group and
 * photoset-list parsers let JsonSyntaxException reach the caller. The last three methods only
 * delegate to earlier ones.
 */
package tw.mivetra.flickrbot;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.dao.Gallery;
import tw.mivetra.flickrbot.dao.Group;
import tw.mivetra.flickrbot.dao.Photo;
import tw.mivetra.flickrbot.dao.Photoset;

public class JsonUtils {

	/**
	 * The type tokens keep the list element type, which List.class cannot express, so Gson builds
	 * Photo and Photoset elements instead of generic maps.
	 */
	private static final Type listOfPhotosType = new PhotoListTypeToken().getType();
	private static final Type listOfPhotosetsType = new PhotosetListTypeToken().getType();

	public static String toJson(Object obj) {
		Gson gson = new GsonBuilder()
			.serializeNulls()
			.create();
		return gson.toJson(obj);
	}

	public static String listToJson(List<?> list) {
		Gson gson = new GsonBuilder()
			.serializeNulls()
			.create();
		return gson.toJson(list);
	}

	public static String accountToJson(FlickrAccount obj) {
		// Only fields marked @Expose are written, while accountFromJson reads every field present,
		// so a round trip restores just the exposed fields.
		Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()
			.serializeNulls()
			.create();
		return gson.toJson(obj);
	}

	public static FlickrAccount accountFromJson(String jsonInString) {
		Gson gson = new GsonBuilder()
			.serializeNulls()
			.create();
		return gson.fromJson(jsonInString, FlickrAccount.class);
	}

	public static Photo photoFromJson(String jsonInString) {
		Gson gson = new GsonBuilder()
			.serializeNulls()
			.create();
		Photo photo = null;
		try {
			photo = gson.fromJson(jsonInString, Photo.class);
		} catch (JsonSyntaxException e) {
			// On bad syntax the raw input is logged and an empty Photo with default fields is
			// returned in place of an exception.
			Crashlytics.log("Syntax Exception: " + jsonInString);
			photo = new Photo();
		}
		return photo;
	}

	public static Photoset photosetFromJson(String jsonInString) {
		Photoset photoset = null;
		try {
			Gson gson = new GsonBuilder()
				.serializeNulls()
				.create();
			photoset = gson.fromJson(jsonInString, Photoset.class);
		} catch (JsonSyntaxException e) {
			Crashlytics.log("Syntax Exception: " + jsonInString);
			photoset = new Photoset();
		}
		return photoset;
	}

	public static Gallery galleryFromJson(String jsonInString) {
		Gson gson = new GsonBuilder()
			.serializeNulls()
			.create();
		return gson.fromJson(jsonInString, Gallery.class);
	}

	public static Group groupFromJson(String jsonInString) {
		Gson gson = new GsonBuilder()
			.serializeNulls()
			.create();
		return gson.fromJson(jsonInString, Group.class);
	}

	public static List<Photo> photoListFromJson(String jsonInString) {
		List<Photo> list = null;
		Gson gson = new GsonBuilder()
			.serializeNulls()
			.create();
		try {
			list = gson.fromJson(jsonInString, listOfPhotosType);
		}
		catch (JsonSyntaxException e) {
			Crashlytics.log("Syntax Exception: " + jsonInString);
			// Falls back to an empty list, so after a syntax error callers get a list they can
			// iterate.
			list = new ArrayList<Photo>(1);
		}
		return list;
	}

	public static List<Photoset> photosetListFromJson(String jsonInString) {
		Gson gson = new GsonBuilder()
			.serializeNulls()
			.create();
		return gson.fromJson(jsonInString, listOfPhotosetsType);
	}

	public static String toJson2(Object obj) {
		return toJson(obj);
	}

	public static Photoset parsePhotoset(String jsonInString) {
		return photosetFromJson(jsonInString);
	}

	public static Gallery parseGallery(String jsonInString) {
		return galleryFromJson(jsonInString);
	}

}
