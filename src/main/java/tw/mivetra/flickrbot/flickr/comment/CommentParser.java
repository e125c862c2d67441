package tw.mivetra.flickrbot.flickr.comment;

import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import tw.mivetra.flickrbot.dao.Comment;
import tw.mivetra.flickrbot.flickr.ResponseParser;

public class CommentParser extends ResponseParser {

	@Override
	protected Object parse(String resp, GsonBuilder gson) throws JSONException {
		return parseComment(resp, gson);
	}

	/**
	 * Pulls "comment" out with org.json, then hands its JSON text to Gson. A missing key throws
	 * JSONException.
	 */
	protected Comment parseComment(String paramString, GsonBuilder paramGsonBuilder) throws JSONException {
		String comment = new JSONObject(paramString).getString("comment");
		return paramGsonBuilder.create().fromJson(comment, Comment.class);
	}

}
