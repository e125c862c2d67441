/*
 * Reads a comment list response into a CommentList, taking the photo id and the comment array from
 * the nested "comments" object. After deserializing, the comments are put in reverse order.
 * Whenever the method returns, comments is non-null, so callers can iterate without a check.
 */
package tw.mivetra.flickrbot.flickr.comment;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tw.mivetra.flickrbot.dao.Comment;

public class CommentListDeserializer implements JsonDeserializer{
	private final static Type commentListType = new CommentListType().getType();

	public CommentListDeserializer() {

	}

	public CommentList parseCommentList(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		JsonObject root = json.getAsJsonObject();
		CommentList commentList = new CommentList();
		commentList.photoId = null;

		if (root.has("comments"))
		{
			// Assumes that "comments" is an object; a value of another kind would fail the cast
			// inside getAsJsonObject.
			root = root.getAsJsonObject("comments");

			if (root.has("photo_id"))
				commentList.photoId = root.get("photo_id").getAsString();

			if (root.has("comment"))
			{
				commentList.comments = (List<Comment>)context.deserialize(root.get("comment"), commentListType);

				// The list Gson built is reversed in place, so a response order of A, B, C becomes
				// C, B, A.
				Collections.reverse(commentList.comments);
			}
		}

		if (commentList.comments == null)
			commentList.comments = new ArrayList<Comment>();

		return commentList;
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return this.parseCommentList(json, typeOfT, context);
	}
}
