package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.flickrbot.task.PhotoResult;

/**
 * Callback for the interestingness PagedPhotoLoader. It keeps the query the load started with.
 */
class InterestingnessResultListener implements FlagCallback<PhotoResult> {

	final InterestingnessFrag frag;
	final String query;

	InterestingnessResultListener(InterestingnessFrag f, String q) {
		frag = f;
		query = q;
	}

	@Override
	public void onResult(PhotoResult result, boolean cancelled) {
		// The cancelled flag is not checked, and the result is passed back to onSearchResult with the
		// same query.
		frag.onSearchResult(query, result.error, result.photos);
	}

}
