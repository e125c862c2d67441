/*
 * Fetches a page of recent Flickr photos off the UI thread and hands them to RecentPhotosFrag.
 * loadRecentPhotos takes the page as the first execute argument. It returns a response that
 * carries an error message when there is no network or the request fails. showResult passes the
 * error, the photos and the no-photos message to onPhotosLoaded.
 */
package tw.mivetra.flickrbot;

import android.content.Context;

import org.json.JSONException;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.flickr.PhotoList;
import tw.mivetra.flickrbot.flickr.photo.RecentPhotosRequest;
import tw.mivetra.flickrbot.flickr.photo.RecentPhotosResponse;
import tw.mivetra.weaklib.net.NetHelper;

class RecentPhotosTask extends PullRefreshTask<Integer, Void, RecentPhotosResponse> {

	final RecentPhotosFrag frag;

	RecentPhotosTask(RecentPhotosFrag frag, Context context) {
		super(context);
		this.frag = frag;
	}

	@Override
	protected RecentPhotosResponse doInBackground(Integer... params) {
		return loadRecentPhotos(params);
	}

	protected RecentPhotosResponse loadRecentPhotos(Integer... params) {
		int page = params[0];

		// Starts as an empty response so the offline and failure paths still return an object with
		// its error set.
		RecentPhotosResponse result = new RecentPhotosResponse();
		if (!NetHelper.connected(context)) {
			result.setError(context.getString(R.string.msg_no_available_networks));
		} else {
			try {
				RecentPhotosRequest task = new RecentPhotosRequest(context);
				result = task.fetchRecent(page);
			} catch (JSONException e) {
				// A JSON failure shows the load-failure text with the exception message on a
				// second line; an OAuth connection failure shows only the connect message.
				result.setError(context.getString(R.string.msg_fail_to_load) + "\n" + e.getMessage());
			} catch (org.scribe.exceptions.OAuthConnectionException e) {
				result.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
			}
		}

		return result;
	}

	@Override
	protected void onResult(RecentPhotosResponse result) {
		showResult(result);
	}

	protected void showResult(RecentPhotosResponse result) {
		String error = result.getError();
		PhotoList loaded = (PhotoList) result.getPhotos();
		frag.onPhotosLoaded(error, loaded, R.string.msg_no_photos);
	}

}
