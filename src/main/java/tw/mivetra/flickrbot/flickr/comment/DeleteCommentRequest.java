package tw.mivetra.flickrbot.flickr.comment;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class DeleteCommentRequest extends FlickrRequest {
	public DeleteCommentRequest(Context context) {
		super(context);
	}

	/**
	 * Only the call outcome comes back, as an ApiResponse; no comment data is decoded.
	 */
	public ApiResponse deleteComment(String commentId) throws JSONException {
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photos.comments.deleteComment");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("comment_id", commentId);
		// Keep this after every field, because signRequest sees only the fields set before it.
		signRequest(request);
		i response = request.c();

		ApiResponse localApiResponse = new ApiResponse();
		localApiResponse.parseResponse(handleResponse(response.b()));
		return localApiResponse;
	}
}
