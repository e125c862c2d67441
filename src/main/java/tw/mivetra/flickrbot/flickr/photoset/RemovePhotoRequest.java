package tw.mivetra.flickrbot.flickr.photoset;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Remove a photo from a photoset.
 */
public class RemovePhotoRequest extends FlickrRequest {

	public RemovePhotoRequest(final Context context) {
		super(context);
	}
	
	/**
	 * @param photoset_id the id of the photoset to remove the photo from
	 * @param photo_id the id of the photo to remove from the set
	 * @throws JSONException 
	 */
	public ApiResponse removePhoto(final String photoset_id, 
			final String photo_id) throws JSONException{
		
		// This call modifies the set, so it is sent as POST.
		final Verb method = Verb.POST;
		final String url = "https://api.flickr.com/services/rest/";
		
		final OAuthRequest request = new OAuthRequest(method, url);
		
		// Removes one photo per call, so removing several photos takes one request each.
		final String m = "flickr.photosets.removePhoto";
		final String format = "json";
		final String api_key = "YOUR_FLICKR_API_KEY";

		request.addQuerystringParameter("method", m);
		request.addQuerystringParameter("format", format);
		request.addBodyParameter("api_key", api_key);
		request.addBodyParameter("photoset_id", photoset_id);
		request.addBodyParameter("photo_id", photo_id);
		
		sendRequest(request);
		
		// Read only after sendRequest has run. If parsing throws JSONException, it escapes and no
		// ApiResponse is returned.
		final Response response = request.send();
		
		final ApiResponse apiResponse = new ApiResponse();
		
		final String result = response.getBody();
		
		apiResponse.handleResponse(parseResponse(result));
		
		return apiResponse;
	}

}
