/*
 * Background task that adds or removes a list of photos as favorites, one request per id, chosen
 * by the flag given at construction. It returns null when all succeed, else the first error
 * message; a progress string such as 2/5 goes out before each request.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.favorites.FavoriteAddApi;
import tw.mivetra.flickrbot.flickr.favorites.FavoriteRemoveApi;
import tw.mivetra.weaklib.net.NetHelper;

public class FavoriteTask extends BaseTask<String, String, String> {

	/**
	 * true adds favorites, false removes them.
	 */
	boolean favorite;

	public FavoriteTask(Context context, boolean favorite) {
		super(context);
		this.favorite = favorite;
	}

	protected String runFavorite(String... params) {
		String ret = null;
		int cnt = params.length;

		try {
			if (!NetHelper.connected(context)) {
				ret = context.getString(R.string.msg_no_available_networks);
			} else {
				ApiResponse rsp;
				if (favorite) {
					FavoriteAddApi request = new FavoriteAddApi(context);
					for (int i = 0; i < cnt; i++) {
						publishProgress((i + 1) + "/" + cnt);
						rsp = request.addFavorite(params[i]);
						if (rsp.hasError()) {
							ret = rsp.getErrorMessage();
							// Stops at the first failure; earlier ids keep their new state.
							break;
						}
					}
				} else {
					FavoriteRemoveApi request = new FavoriteRemoveApi(context);
					for (int i = 0; i < cnt; i++) {
						publishProgress((i + 1) + "/" + cnt);
						rsp = request.removeFavorite(params[i]);
						if (rsp.hasError()) {
							ret = rsp.getErrorMessage();
							break;
						}
					}
				}
			}
		} catch (JSONException e) {
			// The failure prefix follows the direction, and the exception text goes on its own
			// line.
			ret = favorite ? context.getString(R.string.msg_fail_to_faved) : context.getString(R.string.msg_fail_to_un_faved);
			ret = ret + "\n" + e.getMessage();
		} catch (OAuthConnectionException e) {
			ret = context.getString(R.string.msg_fail_to_connect_flickr_service);				
		}
		return ret;
	}

	@Override
	protected String doInBackground(String... params) {
		return runFavorite(params);
	}

}
