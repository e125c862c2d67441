/*
 * Forwards a page loaded by PagedPhotoLoader to GalleryPhotosFrag.onSearchResult, tagged with the
 * key given to loadPage; the stopped flag is ignored.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.flickrbot.task.PhotoResult;

class PhotoLoadCallback implements FlagCallback<PhotoResult> {

	final GalleryPhotosFrag fragment;
	final String collectionId;

	PhotoLoadCallback(GalleryPhotosFrag fragment, String collectionId) {
		this.fragment = fragment;
		this.collectionId = collectionId;
	}

	@Override
	public void onResult(PhotoResult result, boolean stopped) {
		fragment.onSearchResult(collectionId, result.error, result.photos);
	}

}
