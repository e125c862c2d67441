/*
 * Favourites page fetcher built on photo.PhotoFetcher, under the same simple name in another
 * package.
 */
package tw.mivetra.flickrbot.flickr.favorites;

import android.content.Context;

import org.json.JSONException;

import tw.mivetra.flickrbot.flickr.photo.PhotoListResult;

/**
 * A user's favourites, one page at a time (flickr.favorites.getList); null means the caller's.
 */
public class PhotoFetcher extends tw.mivetra.flickrbot.flickr.photo.PhotoFetcher {

	public PhotoFetcher(Context context) {
		super(context);
	}

	/**
	 * Passes userId through unchanged, null included, to getFavorites.
	 */
	public PhotoListResult fetch(String userId, int page) throws JSONException {
		return getFavorites(userId, page);
	}
}
