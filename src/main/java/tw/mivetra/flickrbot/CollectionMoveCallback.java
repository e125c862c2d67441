/*
 * Passes a finished photo search to the fragment's onSearchResult, together with the collection
 * name given at construction. The cancelled flag is ignored, and result is read without a null
 * check.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.flickrbot.task.PhotoResult;

class CollectionMoveCallback implements FlagCallback<PhotoResult> {

	final String name;
	final PhotosetFragment owner;

	CollectionMoveCallback(PhotosetFragment frag, String collectionName) {
		owner = frag;
		name = collectionName;
	}

	@Override
	public void onResult(PhotoResult result, boolean cancelled) {
		owner.onSearchResult(name, result.error, result.photos);
	}
}
