/*
 * Fetches EXIF data for one photo, given its id and secret as the first two argument strings. It
 * returns the request's own ExifParser on success, or a fresh parser carrying an error message
 * when there is no network, the response fails JSON parsing, or the OAuth connection fails.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.flickr.photo.ExifParser;
import tw.mivetra.flickrbot.flickr.photo.GetExifRequest;
import tw.mivetra.weaklib.net.NetHelper;

public class ItemLookupTask extends BaseTask {

	public ItemLookupTask(Context context) {
		super(context);
	}

	protected ExifParser fetchItemInfo(String...args) {
		String pid = args[0];
		String secret = args[1];
		ExifParser itemInfo = new ExifParser();

		// get item info
		if (!NetHelper.connected(context)) {
			itemInfo.setError(context.getString(R.string.msg_no_available_networks));
		} else {
			GetExifRequest req = new GetExifRequest(context);
			try {
				// When getExif throws, this assignment never happens, so the error is set on the
				// empty parser created above.
				itemInfo = req.getExif(pid, secret);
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
		return fetchItemInfo((String[])args);
	}

}
