/*
 * Loads one page of a user's favorite photos in the background and applies it to
 * PhotoFavoritesFrag. loadPage, called from doInBackground, returns a FavoritesParser that carries
 * an error message instead of throwing when there is no network or a JSON or OAuth connection
 * failure occurs. applyResult then clears the fragment's running-task slot and either shows the
 * error or merges the page into the adapter.
 */
package tw.mivetra.flickrbot;

import android.content.Context;

import org.json.JSONException;

import org.scribe.exceptions.OAuthConnectionException;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.flickr.photo.FavoritesParser;
import tw.mivetra.flickrbot.flickr.photo.GetFavoritesRequest;
import tw.mivetra.weaklib.net.NetHelper;

class FavoritesLoadTask2 extends PullRefreshTask {
	final PhotoFavoritesFrag fragment;
	
	String userId;
	
	FavoritesLoadTask2(PhotoFavoritesFrag fragment, Context c, String userId) {
		super(c);
		this.fragment = fragment;
		this.userId = userId;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
        return loadPage((Integer[]) params);
	}

	// accept variable-length parameters: Integer... params
	protected FavoritesParser loadPage(Integer ... params) {
        // Only params[0], the page number to fetch, is read.
        int page = params[0];
        FavoritesParser result = new FavoritesParser();
        if (!NetHelper.connected(context)) {
            result.setErrorMessage(context.getString(R.string.msg_no_available_networks));
            return result;
        }
        try {
            GetFavoritesRequest req = new GetFavoritesRequest(context);
            result = req.getFavorites(userId, page);
        } catch (JSONException e) {
            result.setErrorMessage(context.getString(R.string.msg_fail_to_load) + "\n" + e.getMessage());
        } catch (OAuthConnectionException e) {
            result.setErrorMessage(context.getString(R.string.msg_fail_to_connect_flickr_service) + "\n" + e.getMessage());
        }
        return result;
	}

	@Override
	protected void onResult(Object obj) {
		applyResult((FavoritesParser)obj);
	}
	
	protected void applyResult(FavoritesParser result) {
        // Clearing loadTask before any early return lets PersonAdapter.onLoadMore start another
        // page even after an error.
        fragment.loadTask = null;

        // When nothing has loaded yet, an error is written to the info text. Once pages exist, it
        // goes to showError and the current list is kept.
        if (fragment.photos == null) {
            if (result.hasError()) {
                fragment.mInfoMsg.setText(result.getErrorMessage());
                return;
            }
        } else if (result.hasError()) {
            fragment.showError(result.getErrorMessage());
            return;
        }

        fragment.photos = result.getData();
        // Page 1 replaces the adapter contents; later pages are appended.
        if (fragment.photos.page == 1) {
            fragment.adapter.clear();
        }

        fragment.adapter.addAll(fragment.photos.list);

        // The empty-list message appears only after a successful load that leaves the adapter with
        // zero rows.
        if (!result.hasError() && fragment.adapter.getCount() == 0) {
            fragment.mInfoMsg.setText(R.string.msg_no_photo_no_faved);
        }
		
	}
}
