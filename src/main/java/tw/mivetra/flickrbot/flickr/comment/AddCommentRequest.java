/*
 * Posts a new comment on a photo and returns a CommentParser over the reply. The request is built,
 * signed and sent, blocking until the reply arrives. Its body then passes through handleResponse
 * before it is parsed.
 */
package tw.mivetra.flickrbot.flickr.comment;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class AddCommentRequest extends FlickrRequest {
	public AddCommentRequest(Context context) {
		super(context);
	}

	public CommentParser addComment(String photoId, String commentText) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photos.comments.addComment");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		// Both the photo id and the comment text go in the query string, not a form body, even
		// though the verb is POST.
		request.addQuerystringParameter("photo_id", photoId);
		request.addQuerystringParameter("comment_text", commentText);
		signRequest(request);
		Response response = request.send();

		CommentParser parser = new CommentParser();
		parser.parseResponse(handleResponse(response.getBody()));
		return parser;
	}
}
