/*
 * Background task that deletes photos one by one and returns null when every delete succeeds, else
 * the first error message. It publishes progress before each request and stops at the first
 * failure; photos deleted before that stay deleted.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.photo.DeletePhotoRequest;
import tw.mivetra.weaklib.net.NetHelper;

public class DeletePhotosTask extends BaseTask<String, String, String> {

	public DeletePhotosTask(Context context) {
		super(context);
	}

	protected String deletePhotos(String... ids) {
		String ret = null;
		int cnt = ids.length;
		if (!NetHelper.connected(context)) {
			ret = context.getString(R.string.msg_no_available_networks);
		} else {
			DeletePhotoRequest request;
			try {
				request = new DeletePhotoRequest(context);

				for (int i = 0; i < cnt; i++) {
					// For three ids this publishes 1/3, 2/3 and 3/3; with no ids nothing is
					// published and null is returned.
					publishProgress((i + 1) + "/" + cnt);
					ApiResponse rsp = request.deletePhoto(ids[i]);
					if (rsp.hasError()) {
						ret = rsp.getErrorMessage();
						break;
					}
				}
			} catch (JSONException e) {
				ret = context.getString(R.string.msg_fail_to_delete_photo) + "\n" + e.getMessage();
			} catch (OAuthConnectionException e) {
				ret = context.getString(R.string.msg_fail_to_connect_flickr_service);				
			}
		}

		return ret;
	}

	@Override
	protected String doInBackground(String... photoid) {
		return deletePhotos(photoid);
	}

}
