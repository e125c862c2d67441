/*
 * Loads one page of a user's photostream off the main thread and hands the parsed result to the
 * owning UserPhotostreamFrag. doInBackground runs loadPhotos with the page number. onResult passes
 * the parser, which carries either data or an error text, to onPhotosLoaded, and that forwards it
 * unless the task was cancelled. Network, parse and connection failures do not escape the task;
 * they become the parser's error message.
 */
package tw.mivetra.flickrbot;

import android.content.Context;

import org.json.JSONException;

import org.scribe.exceptions.OAuthConnectionException;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.dao.FlickrAccount;
import tw.mivetra.flickrbot.database.PrefsManager;
import tw.mivetra.flickrbot.flickr.PhotoList;
import tw.mivetra.flickrbot.flickr.people.PeoplePhotosApi;
import tw.mivetra.flickrbot.flickr.people.PeoplePhotosParser;
import tw.mivetra.weaklib.net.NetHelper;

class PhotoLoadTask extends PullRefreshTask {

	/**
	 * Fragment that receives the result; its activity is also used to read the logged-in account.
	 */
	final UserPhotostreamFrag owner;
	String userId;
	boolean includeOwn;
	
	PhotoLoadTask(UserPhotostreamFrag owner, Context context, String userId, boolean includeOwn) {
		super(context);
		this.owner = owner;
		this.userId = userId;
		this.includeOwn = includeOwn;
	}

	protected PeoplePhotosParser loadPhotos(Integer... params) {
		// Only the first parameter is read, as the page number to request.
		int page = params[0];
		PeoplePhotosParser wp = new PeoplePhotosParser();
		if (!NetHelper.connected(context)) {
			wp.setError(context.getString(R.string.msg_no_available_networks));
			return wp;
		}
		PeoplePhotosApi pio = new PeoplePhotosApi(context);
		try {
			FlickrAccount account = PrefsManager.getInstance(owner.getActivity()).getLoggedInUser();
			// With no explicit userId the logged-in user's own stream is loaded, and includeOwn is
			// passed on only when the target is that same user.
			if (userId == null) {
				wp = pio.getPhotos(account.userId, page, includeOwn, false);
			} else if (account != null && userId.equals(account.userId)) {
				wp = pio.getPhotos(userId, page, includeOwn, false);
			} else {
				// other users' photostreams never use the own-photos flag
				wp = pio.getPhotos(userId, page, false, false);
			}
		} catch (JSONException e) {
			// Parse failures show the generic text followed by the parser message.
			// OAuthConnectionException failures show only the connect message.
			wp.setError(context.getString(R.string.msg_fail_to_load) + "\n" + e.getMessage());
		} catch (OAuthConnectionException e) {
			wp.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
		}
		return wp;
	}

	@Override
	protected void onResult(Object result) {
		onPhotosLoaded((PeoplePhotosParser) result);
	}

	protected void onPhotosLoaded(PeoplePhotosParser pp) {
		if (!isCancelled()) {
			// The page data is cast to PhotoList, so the parser must hold that type or null.
			owner.onPhotosLoaded(pp.getError(), (PhotoList) pp.getData(), R.string.msg_no_photos);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The caller must pass a real Integer[] array; an array of any other runtime type makes
		// this cast throw ClassCastException.
		return loadPhotos((Integer[]) params);
	}
		
}
