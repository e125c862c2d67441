/*
 * Deletes one comment by its id with a signed POST and returns the reply parsed into a plain
 * ApiResponse instead of a typed parser.
 */
package tw.mivetra.flickrbot.flickr.comment;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class DeleteCommentRequest extends FlickrRequest {
	public DeleteCommentRequest(Context context) {
		super(context);
	}

	public ApiResponse deleteComment(String commentId) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photos.comments.deleteComment");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		// The comment is identified by its id alone; no photo id is passed.
		request.addQuerystringParameter("comment_id", commentId);
		signRequest(request);
		Response response = request.send();

		// A new ApiResponse is made for each call, so the results of separate deletions share no
		// state.
		ApiResponse apiResponse = new ApiResponse();
		apiResponse.parseResponse(handleResponse(response.getBody()));
		return apiResponse;
	}
}
