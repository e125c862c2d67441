/*
 * Parses the reply to adding a comment. The "comment" member is pulled out with org.json and then
 * mapped onto Comment by default Gson binding.
 */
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
	 * getString throws JSONException if the "comment" member is missing.
	 */
	protected Comment parseComment(String json, GsonBuilder gson) throws JSONException {
		String comment = new JSONObject(json).getString("comment");
		return gson.create().fromJson(comment, Comment.class);
	}

}
