/*
 * Lists the comments on one photo with a signed GET, optionally limited to a date window. It
 * returns a CommentListParser whose CommentList holds the comments in reverse order.
 */
package tw.mivetra.flickrbot.flickr.comment;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class GetCommentsRequest extends FlickrRequest {
	public GetCommentsRequest(Context context) {
		super(context);
	}

	public CommentListParser getComments(String photoId, long minDate, long maxDate) throws JSONException {
		OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.flickr.com/services/rest/");
		request.addQuerystringParameter("method", "flickr.photos.comments.getList");
		request.addQuerystringParameter("format", "json");
		request.addQuerystringParameter("api_key", "YOUR_FLICKR_API_KEY");
		request.addQuerystringParameter("photo_id", photoId);
		// The window is sent only when both bounds are non-zero and min is below max. With min 100
		// and max 200, both are sent. With min 0, or with min 200 and max 100, neither is sent, so
		// the full list is requested.
		if ((minDate != 0) && (maxDate != 0) && (minDate < maxDate)) {
			request.addQuerystringParameter("min_comment_date", Long.toString(minDate));
			request.addQuerystringParameter("max_comment_date", Long.toString(maxDate));
		}
		signRequest(request);
		Response response = request.send();
		CommentListParser parser = new CommentListParser();
		parser.parseResponse(handleResponse(response.getBody()));
		return parser;
	}
}
