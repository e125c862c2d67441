package tw.mivetra.flickrbot.flickr.comment;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class AddCommentRequest extends FlickrRequest {
	public AddCommentRequest(Context context) {
		super(context);
	}

	/**
	 * Returns a CommentParser fed with the handled reply. CommentParser expects a top-level
	 * "comment" member in that reply.
	 */
	public CommentParser addComment(String photoId, String commentText) throws JSONException {
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photos.comments.addComment");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("photo_id", photoId);
		request.d("comment_text", commentText);
		signRequest(request);
		i response = request.c();

		CommentParser localCommentParser = new CommentParser();
		localCommentParser.parseResponse(handleResponse(response.b()));
		return localCommentParser;
	}
}
