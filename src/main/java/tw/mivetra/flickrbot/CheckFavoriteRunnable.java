/*
 * Checks off the UI thread whether a favorite lookup for one comment author succeeds. On success
 * it marks that author with 1 in the fragment's authorLoadState map, which CommentsAdapter reads
 * to draw the faved icon.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;

import org.json.JSONException;

import org.scribe.exceptions.OAuthConnectionException;

import tw.mivetra.flickrbot.flickr.favorites.FavoriteFetcher;

class CheckFavoriteRunnable implements Runnable {
    final CommentsListFrag fragment;
    String authorId;
    String username;

    CheckFavoriteRunnable(CommentsListFrag frag, String authorId, String username) {
        fragment = frag;
        this.authorId = authorId;
        this.username = username;
    }

    @Override
    public void run() {
        Activity a = fragment.getActivity();
        if (a == null || fragment.isDetached()) {
            return;
        }

        FavoriteFetcher fetcher = new FavoriteFetcher(a);

        try {
            // Success means the response has no error message. Connection and JSON failures leave
            // the author unmarked.
            if (fetcher.fetchFavorite(username, authorId).getErrorMessage() == null) {
                fragment.authorLoadState.put(authorId, 1);
            }
        } catch (OAuthConnectionException | JSONException e) {
        }
    }
}
