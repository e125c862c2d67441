package tw.mivetra.flickrbot.flickr.photoset;

import android.content.Context;

import org.a.d.c;
import org.a.d.i;
import org.a.d.l;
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
		final l method = l.POST;
		final String url = "https://api.flickr.com/services/rest/";
		
		final c request = new c(method, url);
		
		// Selects the remote method. The two ids below are its arguments and are passed as given.
		final String m = "flickr.photosets.setPrimaryPhoto";
		final String format = "json";
		final String api_key = "YOUR_FLICKR_API_KEY";

		request.d("method", m);
		request.d("format", format);
		request.c("api_key", api_key);
		request.c("photoset_id", photoset_id);
		request.c("photo_id", primary_photo_id);
		
		sendRequest(request);
		
		// Read only after sendRequest has run. If parsing throws JSONException, it propagates and
		// no ApiResponse is returned.
		final i response = request.c();
		
		final ApiResponse apiResponse = new ApiResponse();
		
		final String result = response.b();
		
		apiResponse.handleResponse(parseResponse(result));
		
		return apiResponse;
	}

}
