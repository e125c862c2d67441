/*
 * Background task that adds tags to one photo and hands back null on success, or a message to show
 * on failure. It checks the network first and then sends one AddTagsRequest; BaseTask passes the
 * string to the result listener.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.photo.AddTagsRequest;
import tw.mivetra.weaklib.net.NetHelper;

public class AddTagsTask extends BaseTask<String, Void, String> {

	public AddTagsTask(Context context) {
		super(context);
	}

	/**
	 * Expects params[0] as the photo id and params[1] as the tags; fewer params throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected String addTags(String... params) {
		String ret = null;
		String photoId = params[0];
		String tags = params[1];

		if (!NetHelper.connected(context)) {
			ret = context.getString(R.string.msg_no_available_networks);
		} else {
			try {
				AddTagsRequest request = new AddTagsRequest(context);
				ApiResponse rsp = request.addTags(photoId,  tags);
				if (rsp.hasError()) {
					ret = rsp.getErrorMessage();
				}
			} catch (JSONException e) {
				ret = context.getString(R.string.msg_fail_to_add_tags) + "\n" + e.getMessage();
			} catch (OAuthConnectionException e) {
				ret = context.getString(R.string.msg_fail_to_connect_flickr_service);				
			}
		}

		return ret;
	}

	@Override
	protected String doInBackground(String... params) {
		return addTags(params);
	}

}
