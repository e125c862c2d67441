/*
 * Parses a comment list response by registering CommentListDeserializer on the given builder and
 * reading the whole text as a CommentList.
 */
package tw.mivetra.flickrbot.flickr.comment;

import com.google.gson.GsonBuilder;

import tw.mivetra.flickrbot.flickr.ResponseParser;

public class CommentListParser extends ResponseParser<CommentList> {
	@Override
	protected Object parse(String resp, GsonBuilder gson) {
		return parseCommentList(resp, gson);
	}

	protected CommentList parseCommentList(String json, GsonBuilder gson) {
		gson.registerTypeAdapter(CommentList.class, new CommentListDeserializer());
		return gson.create().fromJson(json, CommentList.class);
	}

}
