/*
 * Fetches one page of followed contacts' photos in the background and hands the parsed result to
 * FollowingPhotoFrag. Being offline, a JSON error or a connection failure each set an error
 * message on the parser instead of aborting. On the UI side, showResult passes the error, the data
 * and the empty-list message id to onPhotosLoaded.
 */
package tw.mivetra.flickrbot;

import android.content.Context;

import org.json.JSONException;
import org.scribe.exceptions.OAuthConnectionException;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.flickr.photo.ContactsPhotosParser;
import tw.mivetra.flickrbot.flickr.photo.GetContactsPhotosRequest;
import tw.mivetra.weaklib.net.NetHelper;

class FollowingPhotoTask extends PullRefreshTask {

	final FollowingPhotoFrag fragment;

	FollowingPhotoTask(FollowingPhotoFrag fr, Context c) {
		super(c);
		fragment = fr;
	}

	/**
	 * Runs from doInBackground with the page number in errParam[0]. Failures are stored as an
	 * error on the returned parser rather than thrown, so onResult always receives an object.
	 */
	protected ContactsPhotosParser fetchFollowingPhotos(Integer... errParam) {
		int page = errParam[0];
		// A fresh parser carries the offline error. A successful request replaces it with the one
		// it returns.
		ContactsPhotosParser res = new ContactsPhotosParser();

		if(!NetHelper.connected(context)) {
			res.setError(context.getString(R.string.msg_no_available_networks));
		} else {
			try {
				GetContactsPhotosRequest rq = new GetContactsPhotosRequest(context);
				// If this call throws, res still holds the fresh parser, and the catch blocks set
				// the error on it.
				res = rq.getContactsPhotos(page);

			} catch (JSONException e) {
				res.setError(context.getString(R.string.msg_fail_to_load)
						+ "\n" + e.getMessage());
			} catch (OAuthConnectionException e) {
				res.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
			}
		}

		return res;
	}

	@Override
	protected void onResult(Object result) {
		showResult((ContactsPhotosParser) result);
	}

	protected void showResult(ContactsPhotosParser res) {
		// msg_no_following_photos is passed along for the fragment to use when the page has no
		// photos.
		fragment.onPhotosLoaded(res.getError(),res.getData(),
				R.string.msg_no_following_photos);
	}

	@Override
	protected Object doInBackground(Object[] args) {
		// Receives the Integer[] page array the superclass passes to execute.
		return fetchFollowingPhotos((Integer[])args);
	}
}
