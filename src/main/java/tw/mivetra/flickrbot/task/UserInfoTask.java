/*
 * Calls GetAllContextsRequest for the id in args[0] and returns an AllContextsParser: the
 * request's result on success, or a fresh parser with an error message when no network is
 * available, the response fails JSON parsing, or the OAuth connection fails.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.flickr.photo.AllContextsParser;
import tw.mivetra.flickrbot.flickr.photo.GetAllContextsRequest;
import tw.mivetra.weaklib.net.NetHelper;

public class UserInfoTask extends BaseTask {

	public UserInfoTask(Context context) {
		super(context);
	}

	protected AllContextsParser fetchUserInfo(String...args) {
		String uid = args[0];
		AllContextsParser userInfo = new AllContextsParser();

		if (!NetHelper.connected(context)) {
			userInfo.setError(context.getString(R.string.msg_no_available_networks));
		} else {
			GetAllContextsRequest req = new GetAllContextsRequest(context);
			try {
				userInfo = req.getAllContexts(uid);
			} catch (JSONException e) {
				userInfo.setError(context.getString(R.string.msg_fail_to_load) + "\n" + e.getMessage());
			} catch (OAuthConnectionException e) {
				userInfo.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
			}
		}

		return userInfo;
	}

	/**
	 * The cast needs the argument array's runtime type to be String[]; an Object[] holding strings
	 * would throw ClassCastException.
	 */
	@Override
	protected Object doInBackground(Object[] args) {
		return fetchUserInfo((String[])args);
	}

}
