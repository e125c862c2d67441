package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.flickrbot.task.PhotoResult;

/**
 * Passes a PhotoResult back to onSearchResult along with the query captured when this listener was
 * made.
 */
class SearchPhotosResultListener implements FlagCallback<PhotoResult> {

	final SearchPhotosFrag frag;
	final String query;

	SearchPhotosResultListener(SearchPhotosFrag frag, String query) {
		this.frag = frag;
		this.query = query;
	}

	@Override
	public void onResult(PhotoResult result, boolean async) {
		frag.onSearchResult(query, result.error, result.photos);
	}

}
