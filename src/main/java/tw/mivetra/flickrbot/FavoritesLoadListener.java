/*
 * Carries the arg string from FavoritesFrag.loadPage through a paged load. It hands the result's
 * error and photos to onSearchResult, whether or not the load was canceled.
 */
package tw.mivetra.flickrbot;

import tw.mivetra.flickrbot.task.FlagCallback;
import tw.mivetra.flickrbot.task.PhotoResult;

class FavoritesLoadListener implements FlagCallback<PhotoResult> {

	final FavoritesFrag owner;
	final String userId;
	
	FavoritesLoadListener(FavoritesFrag owner, String userId) {
		this.owner = owner;
		this.userId = userId;
	}
	
	@Override
	public void onResult(PhotoResult result, boolean canceled) {
		owner.onSearchResult(userId, result.error, result.photos);
	}
}
