/*
 * Forwards a loader result to the fragment's onSearchResult with the user id captured at request
 * time. The canceled flag is not consulted.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.flickrbot.task.PhotoResult;

class FollowingPhotoListener implements FlagCallback<PhotoResult> {

	final FollowingPhotoFrag frag;
	final String userId;

	FollowingPhotoListener(FollowingPhotoFrag frag, String userId) {
		this.frag = frag;
		this.userId = userId;
	}

	@Override
	public void onResult(PhotoResult data, boolean canceled) {
		frag.onSearchResult(userId, data.error, data.photos);
	}
}
