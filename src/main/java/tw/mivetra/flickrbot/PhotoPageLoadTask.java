/*
 * Loads one page of a set's photos in the background and hands it to the fragment. doInBackground
 * calls loadPage, and the response it returns, carrying either data or an error, goes through
 * onResult and onLoaded to fragment.onPhotosLoaded.
 */
package tw.mivetra.flickrbot;

import android.content.Context;

import org.json.JSONException;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.flickr.PhotoList;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetPhotosRequest;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetPhotosResponse;
import org.scribe.exceptions.OAuthConnectionException;
import tw.mivetra.weaklib.net.NetHelper;

class PhotoPageLoadTask extends PullRefreshTask<Integer, Void, PhotosetPhotosResponse> {

	String query;
	final PhotosetFragment fragment;

	PhotoPageLoadTask(PhotosetFragment fragment, Context context, String photosetId) {
		super(context);
		this.fragment = fragment;
		query = photosetId;
	}

	/**
	 * params[0] is the page number, and query holds the set id given to the constructor.
	 */
	protected PhotosetPhotosResponse loadPage(Integer... params) {
		int pageNum = params[0];
		PhotosetPhotosResponse resp = new PhotosetPhotosResponse();
		// Without a network the request is skipped, and the response carries only the no-network
		// message.
		if (!NetHelper.connected(context)) {
			resp.setError(context.getString(R.string.msg_no_available_networks));
			return resp;
		}

		// A parse failure keeps the exception message after the fail-to-load text, while a
		// connection failure gets a fixed message; other exceptions are not caught here.
		try {
			PhotosetPhotosRequest req = new PhotosetPhotosRequest(context);
			resp = req.getPhotos(query, pageNum);

		} catch (JSONException e) {
			resp.setError(context.getString(R.string.msg_fail_to_load) + "\n" + e.getMessage());
			return resp;

		} catch (OAuthConnectionException e) {
			resp.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
			return resp;
		}
		return resp;
	}

	@Override
	protected void onResult(PhotosetPhotosResponse result) {
		onLoaded(result);
	}

	/**
	 * The response data is cast to PhotoList, and R.string.msg_no_photos goes along with it as a
	 * string resource id.
	 */
	protected void onLoaded(PhotosetPhotosResponse resp) {
		fragment.onPhotosLoaded(resp.getError(), (PhotoList) resp.getData(), R.string.msg_no_photos);
	}

	@Override
	protected PhotosetPhotosResponse doInBackground(Integer... params) {
		return loadPage(params);
	}
}
