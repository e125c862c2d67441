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

	/**
	 * A missing "comments" or "comment" key yields an empty list, never null. A missing "photo_id"
	 * leaves photoId null.
	 */
	public CommentList parseCommentList(JsonElement paramJsonElement, Type paramType, JsonDeserializationContext paramJsonDeserializationContext) {
		JsonObject localJsonObject = paramJsonElement.getAsJsonObject();
		CommentList localCommentList = new CommentList();
		localCommentList.photoId = null;

		if (localJsonObject.has("comments"))
		{
			localJsonObject = localJsonObject.getAsJsonObject("comments");

			if (localJsonObject.has("photo_id"))
				localCommentList.photoId = localJsonObject.get("photo_id").getAsString();

			if (localJsonObject.has("comment"))
			{
				localCommentList.comments = (List<Comment>)paramJsonDeserializationContext.deserialize(localJsonObject.get("comment"), commentListType);

				// Reverses in place, so callers get the reply's order flipped. This needs the
				// modifiable list Gson builds for a List type.
				Collections.reverse(localCommentList.comments);
			}
		}

		if (localCommentList.comments == null)
			localCommentList.comments = new ArrayList<Comment>();

		return localCommentList;
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return this.parseCommentList(json, typeOfT, context);
	}
}
