package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.flickrbot.task.PhotoResult;

/**
 * Callback for the group's PagedPhotoLoader. It carries the query the load started with.
 */
class GroupPhotosResultListener implements FlagCallback<PhotoResult> {

	final GroupPhotosFrag frag;
	final String query;

	GroupPhotosResultListener(GroupPhotosFrag gpf, String q) {
		frag = gpf;
		query = q;
	}

	@Override
	public void onResult(PhotoResult result, boolean cancelled) {
		// The cancelled flag is not checked, and the result is fed back into onSearchResult with the
		// same query.
		frag.onSearchResult(query, result.error, result.photos);
	}

}
