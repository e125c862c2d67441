/*
 * Background task for five gallery actions chosen by the code given at construction: adding a
 * photo with or without a comment, two actions that send one three-parameter request, and editing
 * title and description. Null means success. A failure text for the action is set first, so a
 * JSONException or OAuthConnectionException returns that text, while API errors return the server
 * message instead.
 */
package tw.mivetra.flickrbot.task;

import android.content.Context;

import org.scribe.exceptions.OAuthConnectionException;
import org.json.JSONException;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.flickr.ApiResponse;
import tw.mivetra.flickrbot.flickr.galleries.GalleryAddApi;
import tw.mivetra.flickrbot.flickr.galleries.GalleryEditApi;
import tw.mivetra.flickrbot.flickr.galleries.GalleryPhotoApi;
import tw.mivetra.flickrbot.flickr.galleries.GalleryResponse;
import tw.mivetra.flickrbot.flickr.galleries.GallerySetPrimaryApi;
import tw.mivetra.weaklib.net.NetHelper;

public class GalleryTask extends BaseTask<String, Void, String> {

	private int action;

	public GalleryTask(Context context, int action) {
		super(context);
		this.action = action;
	}

	protected String runGalleryAction(String... params) {
		String ret = null;

		// Presets the message returned if an exception interrupts the request; an unknown action
		// leaves it null.
		switch (action) {
		case 1:
		case 2:
			ret = context.getString(R.string.msg_fail_to_add_to_gallery);
			break;

		case 3:
			ret = context.getString(R.string.msg_fail_to_remove_from_gallery);
			break;

		case 4:
			ret = context.getString(R.string.msg_fail_to_set_primary_photo);
			break;

		case 5:
			ret = context.getString(R.string.msg_fail_to_edit_gallery_meta);
			break;
		}

		// Without a network the no-network message replaces the preset one.
		if (!NetHelper.connected(context)) {
			ret = context.getString(R.string.msg_no_available_networks);
		} else {
			ApiResponse rsp = null;
			try {
				switch (action) {
				case 1:
					String galleryId = params[0];
					String photoId = params[1];
					String comment = params[2];
					GalleryResponse ret1;
					GalleryAddApi request = new GalleryAddApi(context);
					ret1 = request.addPhoto(galleryId, photoId, comment);
					// Returns at once with the server message and a newline, plus the
					// no-permission text when the error code is 5; any other code ends with just
					// the newline.
					if (ret1.hasError()) {
						StringBuilder sb = new StringBuilder();
						sb.append(ret1.getErrorMessage());
						sb.append("\n");
						if (ret1.getErrorCode() == 5) {
							sb.append(context.getString(R.string.msg_no_permission_to_add_to_gallery));
						}
						return sb.toString();
					}
					break;

				// Same as case 1 but through GalleryPhotoApi and without a comment.
				case 2:
					galleryId = params[0];
					photoId = params[1];
					GalleryPhotoApi request1 = new GalleryPhotoApi(context);
					rsp = request1.addPhoto(galleryId, photoId);
					if (rsp.hasError()) {
						StringBuilder sb = new StringBuilder();
						sb.append(rsp.getErrorMessage());
						sb.append("\n");
						if (rsp.getErrorCode() == 5) {
							sb.append(context.getString(R.string.msg_no_permission_to_add_to_gallery));
						}
						return sb.toString();
					}
					break;

				// Actions 3 and 4 send the same request with params[0] to params[2]; only their
				// preset failure texts differ.
				case 3:
				case 4:
					galleryId = params[0];
					photoId = params[1];
					String ref = params[2];
					GallerySetPrimaryApi request2 = new GallerySetPrimaryApi(context);
					rsp = request2.execute(galleryId, photoId, ref);
					if (rsp.hasError()) {
						return rsp.getErrorMessage();
					}
					break;

				case 5:
					galleryId = params[0];
					String title = params[1];
					String desc = null;
					// The description is optional: with only two params it is passed as null.
					if (params.length > 2) {
						desc = params[2];
					}
					GalleryEditApi request3 = new GalleryEditApi(context);
					rsp = request3.editMeta(galleryId, title, desc);
					if (rsp.hasError()) {
						return rsp.getErrorMessage();
					}
					break;
				}
				// Reached only when no error returned early, clearing the preset failure text; an
				// unknown action also ends here with null.
				ret = null;
			} catch (JSONException | OAuthConnectionException e) {
				// keep the failure message of the action
			}
		}

		return ret;
	}

	@Override
	protected String doInBackground(String... params) {
		return runGalleryAction(params);
	}

}
