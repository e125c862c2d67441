/*
 * Fetches the people data for one photo through PhotoPeopleApi, using only the photo id in
 * args[0]. It returns the API's PhotoPeopleParser on success, or a fresh parser with an error
 * message when there is no network, JSON parsing fails, or the OAuth connection fails.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.flickr.people.PhotoPeopleApi;
import tw.mivetra.flickrbot.flickr.people.PhotoPeopleParser;
import tw.mivetra.weaklib.net.NetHelper;

public class PhotoInfoTask extends BaseTask {

	public PhotoInfoTask(Context context) {
		super(context);
	}

	protected PhotoPeopleParser fetchPhotoInfo(String...args) {
		String pid = args[0];
		PhotoPeopleParser photoInfo = new PhotoPeopleParser();

		// The network is checked before any request object is built, so offline callers get only
		// the no-network message.
		if (!NetHelper.connected(context)) {
			photoInfo.setError(context.getString(R.string.msg_no_available_networks));
		} else {
			PhotoPeopleApi req = new PhotoPeopleApi(context);
			try {
				photoInfo = req.getPeople(pid);
			} catch (JSONException e) {
				photoInfo.setError(context.getString(R.string.msg_fail_to_load) + "\n" + e.getMessage());
			} catch (OAuthConnectionException e) {
				photoInfo.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
			}
		}

		return photoInfo;
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return fetchPhotoInfo((String[])args);
	}

}
