/*
 * Runs a photo search off the UI thread and hands the outcome to the photo search fragment. The
 * page, query and sort order are fixed at construction, and the page size comes as the execute
 * argument. loadPhotos returns a parser that carries an error when there is no network or the
 * request fails. showResult passes the error, the photos and the no-result message to
 * onPhotosLoaded.
 */
package tw.mivetra.flickrbot;

import android.content.Context;

import org.json.JSONException;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.flickr.PhotoList;
import tw.mivetra.flickrbot.flickr.photo.SearchPhotosParser;
import tw.mivetra.flickrbot.flickr.photo.SearchPhotosRequest;
import tw.mivetra.weaklib.net.NetHelper;

class PhotoSearchTask extends PullRefreshTask<Integer, Void, SearchPhotosParser> {

	final SearchPhotosFrag frag;
	int page;
	String query;
	String sortOrder;

	PhotoSearchTask(SearchPhotosFrag frag, Context context, int page, String query, String sortOrder) {
		super(context);
		this.frag = frag;
		this.page = page;
		this.query = query;
		this.sortOrder = sortOrder;
	}

	@Override
	protected SearchPhotosParser doInBackground(Integer... params) {
		return loadPhotos(params);
	}

	protected SearchPhotosParser loadPhotos(Integer... params) {
		// Unlike the group search, the first argument here is the number of photos per page, not
		// the page number.
		int perPage = params[0];
		SearchPhotosParser result = new SearchPhotosParser();
		if (!NetHelper.connected(context)) {
			result.setError(context.getString(R.string.msg_no_available_networks));
		} else {
			try {
				SearchPhotosRequest task = new SearchPhotosRequest(context);
				result = task.search(query, sortOrder, page, perPage);
			} catch (JSONException e) {
				// A JSON failure appends the exception message on a new line; an OAuth connection
				// failure shows only the connect message.
				result.setError(context.getString(R.string.msg_fail_to_search) + "\n" + e.getMessage());
			} catch (org.scribe.exceptions.OAuthConnectionException e) {
				result.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
			}
		}

		return result;
	}

	@Override
	protected void onResult(SearchPhotosParser result) {
		showResult(result);
	}

	protected void showResult(SearchPhotosParser result) {
		String error = result.getError();
		PhotoList loaded = result.getPhotos();
		frag.onPhotosLoaded(error, loaded, R.string.msg_no_search_result);
	}

}
