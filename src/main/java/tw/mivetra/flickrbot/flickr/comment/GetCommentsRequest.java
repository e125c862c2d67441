package tw.mivetra.flickrbot.flickr.comment;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.FlickrRequest;

public class GetCommentsRequest extends FlickrRequest {
	public GetCommentsRequest(Context context) {
		super(context);
	}

	public CommentListParser getComments(String photoId, long minDate, long maxDate) throws JSONException {
		c request = new c(l.GET, "https://api.flickr.com/services/rest/");
		request.d("method", "flickr.photos.comments.getList");
		request.d("format", "json");
		request.d("api_key", "YOUR_FLICKR_API_KEY");
		request.d("photo_id", photoId);
		// Bounds go out only as a pair: both must be non-zero and min must be below max. For
		// example, min 100 and max 50 sends neither.
		if ((minDate != 0) && (maxDate != 0) && (minDate < maxDate)) {
			request.d("min_comment_date", Long.toString(minDate));
			request.d("max_comment_date", Long.toString(maxDate));
		}
		signRequest(request);
		i response = request.c();
		CommentListParser localCommentListParser = new CommentListParser();
		localCommentListParser.parseResponse(handleResponse(response.b()));
		return localCommentListParser;
	}
}
