/*
 * Fetches photo details through GetInfoRequest for the photo id and secret in the first two
 * argument strings. It returns the request's PhotoInfoResponse on success, or a fresh response
 * with an error message when no network is available, JSON parsing fails, or the OAuth connection
 * fails.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.flickr.photo.GetInfoRequest;
import tw.mivetra.flickrbot.flickr.photo.PhotoInfoResponse;
import tw.mivetra.weaklib.net.NetHelper;

public class PairLookupTask extends BaseTask {

	public PairLookupTask(Context context) {
		super(context);
	}

	protected PhotoInfoResponse fetchPairInfo(String...args) {
		String pid = args[0];
		String secret = args[1];
		PhotoInfoResponse itemInfo = new PhotoInfoResponse();

		// get item info
		if (!NetHelper.connected(context)) {
			itemInfo.setError(context.getString(R.string.msg_no_available_networks));
		} else {
			GetInfoRequest req = new GetInfoRequest(context);
			try {
				// If getInfo throws, itemInfo is still the empty response, which then carries the
				// error.
				itemInfo = req.getInfo(pid, secret);
			} catch (JSONException e) {
				itemInfo.setError(context.getString(R.string.msg_fail_to_load) + "\n" + e.getMessage());
			} catch (OAuthConnectionException e) {
				itemInfo.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
			}
		}

		return itemInfo;
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return fetchPairInfo((String[])args);
	}

}
