package tw.mivetra.flickrbot.flickr.photoset;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Set the primary photo of a photoset.
 */
public class SetPrimaryPhotoRequest extends FlickrRequest {

	public SetPrimaryPhotoRequest(final Context context) {
		super(context);
	}
	
	/**
	 * @param photoset_id the id of the photoset to modify
	 * @param primary_photo_id the photo to use as the primary photo for the set
	 * @throws JSONException 
	 */
	public ApiResponse setPrimaryPhoto(final String photoset_id, 
			final String primary_photo_id) throws JSONException{
		
		// This call changes the set, so it is sent as POST; the read-only login call uses GET.
		final Verb method = Verb.POST;
		final String url = "https://api.flickr.com/services/rest/";
		
		final OAuthRequest request = new OAuthRequest(method, url);
		
		// Selects the remote method. The two ids below are its arguments and are passed as given.
		final String m = "flickr.photosets.setPrimaryPhoto";
		final String format = "json";
		final String api_key = "YOUR_FLICKR_API_KEY";

		request.addQuerystringParameter("method", m);
		request.addQuerystringParameter("format", format);
		request.addBodyParameter("api_key", api_key);
		request.addBodyParameter("photoset_id", photoset_id);
		request.addBodyParameter("photo_id", primary_photo_id);
		
		sendRequest(request);
		
		// Read only after sendRequest has run. If parsing throws JSONException, it propagates and
		// no ApiResponse is returned.
		final Response response = request.send();
		
		final ApiResponse apiResponse = new ApiResponse();
		
		final String result = response.getBody();
		
		apiResponse.handleResponse(parseResponse(result));
		
		return apiResponse;
	}

}
