package tw.mivetra.flickrbot.flickr.comment;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class EditCommentRequest extends FlickrRequest {
	public EditCommentRequest(Context context) {
		super(context);
	}

	/**
	 * Only the call outcome is decoded, as an ApiResponse; the edited comment itself is not
	 * returned.
	 */
	public ApiResponse editComment(String commentId, String commentText) throws JSONException {
		c request = new c(l.POST, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photos.comments.editComment");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("comment_id", commentId);
		request.d("comment_text", commentText);
		// Any field set after this line would be missing from what signRequest saw.
		signRequest(request);
		i response = request.c();

		ApiResponse localApiResponse = new ApiResponse();
		localApiResponse.parseResponse(handleResponse(response.b()));
		return localApiResponse;
	}
}
