/*
 * Replaces the text of an existing comment, identified by its id, with a signed POST, and returns
 * the reply parsed into a fresh ApiResponse. Both the id and the new text travel in the query
 * string.
 */
package tw.mivetra.flickrbot.flickr.comment;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class EditCommentRequest extends FlickrRequest {
	public EditCommentRequest(Context context) {
		super(context);
	}

	/**
	 * Any JSONException raised while reading the reply propagates to the caller instead of being
	 * caught here.
	 */
	public ApiResponse editComment(String commentId, String commentText) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photos.comments.editComment");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addQuerystringParameter("comment_id", commentId);
		request.addQuerystringParameter("comment_text", commentText);
		signRequest(request);
		Response response = request.send();

		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseResponse(handleResponse(response.getBody()));
		return apiResponse;
	}
}
