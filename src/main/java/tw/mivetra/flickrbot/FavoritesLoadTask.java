/*
 * Loads one page of a user's favourites in the background for FavoritesFrag. doInBackground takes
 * the page number as its first parameter. fetchFavorites returns a PhotoListResult that holds
 * either photos or an error message. onResult passes that result to the fragment's onPhotosLoaded.
 */
package tw.mivetra.flickrbot;

import android.content.Context;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.flickr.photo.PhotoFetcher;
import tw.mivetra.flickrbot.flickr.photo.PhotoListResult;
import tw.mivetra.weaklib.net.NetHelper;

class FavoritesLoadTask extends PullRefreshTask {

    String userId;
    final FavoritesFrag owner;

    FavoritesLoadTask(FavoritesFrag owner, Context context, String userId) {
        super(context);
        this.owner = owner;
        this.userId = userId;
    }

    protected PhotoListResult fetchFavorites(Integer...params) {
        int page = params[0];
        PhotoListResult data = new PhotoListResult();
        // With no network the fetch is skipped, and an empty result holding only the no-network
        // message is returned.
        boolean networkEnabled = NetHelper.connected(context);
        if (!networkEnabled) {
            data.setError(context.getString(R.string.msg_no_available_networks));
        } else {
            try {
                // On success the fetcher's result replaces the placeholder; on failure the
                // placeholder keeps the error set below.
                data = new PhotoFetcher(context).getFavorites(userId, page);
            } catch (JSONException e) {
                // A JSON error appends the exception message on a new line, while a connection
                // error uses only the fixed message.
                data.setError(context.getString(R.string.msg_fail_to_load) + "\n" + e.getMessage());
            } catch (OAuthConnectionException e) {
                data.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
            }
        }
        return data;
    }

	@Override
	protected void onResult(Object result) {
		 showFavorites((PhotoListResult) result);
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return fetchFavorites((Integer[]) params);
	}
	
	protected void showFavorites(PhotoListResult data) {
        // msg_no_faved_photos is handed to onPhotosLoaded as the text for an empty list.
        owner.onPhotosLoaded(data.getError(), data.getData(), R.string.msg_no_faved_photos);
    }

}
