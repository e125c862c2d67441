/*
 * Background task that fetches one page of a group's photos and passes the outcome to
 * GroupPhotosFrag.onPhotosLoaded. A missing network, JSON failures and OAuth connection failures
 * all become an error string on the parser rather than exceptions.
 */
package tw.mivetra.flickrbot;

import android.content.Context;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.flickr.PhotoList;
import tw.mivetra.flickrbot.flickr.groups.GroupPhotosApi;
import tw.mivetra.flickrbot.flickr.groups.GroupPhotosParser;
import tw.mivetra.weaklib.net.NetHelper;

class GroupPhotosLoader extends PullRefreshTask<Integer, Void, GroupPhotosParser> {

	final GroupPhotosFrag frag;

	String groupNsid;

	GroupPhotosLoader(GroupPhotosFrag groupPhotosFrag, Context ctxt, String nsid) {
		super(ctxt);
		groupNsid = nsid;
		frag = groupPhotosFrag;
	}

	@Override
	protected GroupPhotosParser doInBackground(Integer... params) {
		return fetchPhotos(params);
	}

	protected GroupPhotosParser fetchPhotos(Integer... params) {
		// The page number is the task's only parameter.
		int page = params[0];
		GroupPhotosParser result = new GroupPhotosParser();

		if (!NetHelper.connected(context)) {
			result.setError(context.getString(R.string.msg_no_available_networks));
			return result;
		}

		GroupPhotosApi api = new GroupPhotosApi(context);
		try {
			// Only the group nsid and page vary; the two middle arguments are always null here.
			result = api.getPhotos(groupNsid, null, null, page);
		} catch (JSONException e) {
			result.setError(context.getString(R.string.msg_fail_to_load)
					+ "\n" + e.getMessage());
		} catch (OAuthConnectionException e) {
			result.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
		}

		return result;
	}

	@Override
	protected void onResult(GroupPhotosParser result) {
		showResult(result);
	}

	protected void showResult(GroupPhotosParser result) {
		// The error, the data cast to PhotoList, and msg_no_photos are passed on together.
		frag.onPhotosLoaded(result.getError(), (PhotoList) result.getData(), R.string.msg_no_photos);
	}
}
