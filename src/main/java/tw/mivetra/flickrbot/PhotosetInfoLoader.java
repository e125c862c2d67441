/*
 * Fetches the photo set info for one set, and runs on PhotosetsFrag's thread pool. On success it
 * caches the info in the owner's photosetInfos and posts an AdapterRefresher to the UI thread. On
 * any handled failure, or an answer without an id, it removes the set's entry. Because the entry
 * is gone, the next bind of that item submits a new request.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;

import org.json.JSONException;

import tw.mivetra.flickrbot.abs.CollectionsThumbAdapter;
import tw.mivetra.flickrbot.dao.PhotosetInfo;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetInfoRequest;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetInfoResponse;
import org.scribe.exceptions.OAuthConnectionException;

class PhotosetInfoLoader implements Runnable {
	final PhotosetsFrag owner;
	String photosetId;
	String userId;

	PhotosetInfoLoader(PhotosetsFrag owner, String userId, String photosetId) {
		this.owner = owner;
		this.userId = userId;
		this.photosetId = photosetId;
	}

	@Override
	public void run() {
		final Activity activity = owner.getActivity();
		// Returns at once if the fragment lost its activity or was detached while the task waited
		// in the queue.
		if (activity == null || owner.isDetached()) {
			return;
		}
		
		PhotosetInfoResponse resp = null;
		PhotosetInfoRequest req = new PhotosetInfoRequest(activity);
		try {
			resp = req.getInfo(photosetId);
			if (resp.getErrorMessage() == null) {
				PhotosetInfo pset = (PhotosetInfo) resp.getResult();
				if (pset.id == null) {
					owner.photosetInfos.remove(photosetId);	// will retry in page scroll
					return;
				}
				owner.photosetInfos.put(photosetId, (PhotosetInfo) resp.getResult());
				final CollectionsThumbAdapter adapter = owner.getAdapter();
				// The adapter change is posted to the UI thread, because this method runs on a
				// pool thread.
				activity.runOnUiThread(new AdapterRefresher(this, adapter));
			} else {
				owner.photosetInfos.remove(photosetId);	// will retry in page scroll
			}
		} catch (OAuthConnectionException e) {
			owner.photosetInfos.remove(photosetId);	// will retry in page scroll
		} catch (JSONException e) {
			owner.photosetInfos.remove(photosetId);	// will retry in page scroll
		}
	}

}
