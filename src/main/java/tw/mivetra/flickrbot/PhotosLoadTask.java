/*
 * Background task loading one page of a gallery's photos for GalleryPhotosFrag: doInBackground
 * calls fetchPage with the page number as the first parameter, and onResult passes the response to
 * onPhotosLoaded along with the message for an empty gallery.
 */
package tw.mivetra.flickrbot;

import android.content.Context;

import org.json.JSONException;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.flickr.galleries.GalleryRequest;
import tw.mivetra.flickrbot.flickr.galleries.GalleryResponse2;
import tw.mivetra.weaklib.net.NetHelper;

class PhotosLoadTask extends PullRefreshTask {

	String galleryId;
	final GalleryPhotosFrag fragment;
	
	PhotosLoadTask(GalleryPhotosFrag fragment, Context ctx, String id) {
		super(ctx);
		this.fragment = fragment;
		this.galleryId = id;
	}
	
	protected GalleryResponse2 fetchPage(Integer... params) {
		int pageNo = params[0].intValue();

		GalleryResponse2 result = new GalleryResponse2();
		// Without a network the request is skipped and the error is set on the fresh response.
		if (!NetHelper.connected(context)) {
			result.setError(context.getString(R.string.msg_no_available_networks));
			return result;
		}

		try {
			// If getPhotos throws, result is still the fresh response above and takes the error:
			// load failures add the exception message after a newline, connection failures get a
			// fixed message.
			result = new GalleryRequest(context).getPhotos(galleryId, pageNo);
		} catch (JSONException e) {
			result.setError(context.getString(R.string.msg_fail_to_load) + "\n" + e.getMessage());
		} catch (org.scribe.exceptions.OAuthConnectionException e) {
			result.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
		}
		return result;
	}	
	
	@Override
	protected void onResult(Object o) {
		deliverPage((GalleryResponse2) o);
	}

	protected void deliverPage(GalleryResponse2 result) {
		fragment.onPhotosLoaded(result.getError(), result.getData(), R.string.msg_no_photos);
	}	
	
	@Override
	protected Object doInBackground(Object[] params) {
		return fetchPage((Integer[]) params);
	}

}
