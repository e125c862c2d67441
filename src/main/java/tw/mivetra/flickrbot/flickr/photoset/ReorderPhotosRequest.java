/*
 * Asks Flickr to reorder the photos of a photoset and returns the parsed reply. A POST is built
 * with the method name and JSON format in the query string, and with the api key, set id and photo
 * ids in the body. It is passed to the inherited sendRequest, then sent. The reply body goes
 * through parseResponse into a plain ApiResponse.
 */
package tw.mivetra.flickrbot.flickr.photoset;

import android.content.Context;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;
import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.FlickrRequest;

/**
 * Reorder the photos contained in a photoset.
 */
public class ReorderPhotosRequest extends FlickrRequest {

	public ReorderPhotosRequest(final Context context) {
		super(context);
	}
	
	/**
	 * @param photoset_id the id of the photoset to modify
	 * @param photos_ids the photo ids, in the new order
	 * @throws JSONException 
	 */
	public ApiResponse reorderPhotos(final String photoset_id, 
			final String photos_ids) throws JSONException{
		
		final Verb method = Verb.POST;
		final String url = "https://api.flickr.com/services/rest/";
		
		final OAuthRequest request = new OAuthRequest(method, url);
		
		final String m = "flickr.photosets.reorderPhotos";
		final String format = "json";
		final String api_key = "YOUR_FLICKR_API_KEY";

		request.addQuerystringParameter("method", m);
		request.addQuerystringParameter("format", format);
		request.addBodyParameter("api_key", api_key);
		request.addBodyParameter("photoset_id", photoset_id);
		// photos_ids is sent unchanged as one string under photo_ids. No splitting or checking
		// happens here, so the caller supplies it already formatted.
		request.addBodyParameter("photo_ids", photos_ids);
		
		sendRequest(request);
		
		final Response response = request.send();

		final ApiResponse apiResponse = new ApiResponse();
		
		final String result = response.getBody();
		
		apiResponse.handleResponse(parseResponse(result));
		
		return apiResponse;
	}

}
