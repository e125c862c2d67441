/*
 * Background task that fetches one page of galleries for the given user id and fills
 * GalleryListFrag's grid. Being offline, a JSON error or a connection failure become error text on
 * the result. handleResult clears the fragment's loadTask, then either shows a failure view or
 * stores pageInfo. On success it replaces or appends items and updates the empty message and the
 * count label.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.view.View;

import org.json.JSONException;
import org.scribe.exceptions.OAuthConnectionException;

import tw.mivetra.flickrbot.abs.CollectionsThumbAdapter;
import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.flickr.gallery.GalleriesRequest;
import tw.mivetra.flickrbot.flickr.gallery.GalleriesResult;
import tw.mivetra.weaklib.net.NetHelper;

class GalleryListTask extends PullRefreshTask {

	final GalleryListFrag frag;
	String userId;

	GalleryListTask(GalleryListFrag frag, Context c, String userId) {
		super(c);

		this.frag = frag;
		this.userId = userId;
	}

	protected GalleriesResult fetchGalleries(Integer... errParam) {
		// The single page number from loadPage's Integer array.
		int page = errParam[0];
		GalleriesResult res = new GalleriesResult();

		if(!NetHelper.connected(context)) {
			res.setError(context.getString(R.string.msg_no_available_networks));
		} else {
			try {
				GalleriesRequest rq = new GalleriesRequest(context);
				// userId is passed through as given, including null.
				res = rq.getGalleries(userId, page);
			} catch (JSONException e) {
				res.setError(context.getString(R.string.msg_fail_to_load)
						+ "\n" + e.getMessage());
			} catch (OAuthConnectionException e) {
				res.setError(context.getString(R.string.msg_fail_to_connect_flickr_service));
			}
		}

		return res;
	}

	@Override
	protected void onResult(Object res) {
		handleResult((GalleriesResult)res);
	}

	protected void handleResult(GalleriesResult res) {
		// Cleared first so refreshData and the menu treat the fragment as idle again.
		frag.loadTask = null;
		if (res.hasError()) {
			// The flag is true once a page has been loaded, telling showFailView that items are
			// already on screen.
			frag.showFailView(res.getError(), frag.pageInfo == null ? false : true);
		} else {
			CollectionsThumbAdapter ga = frag.getAdapter();
			frag.pageInfo = res.getData();
			// Page 1 replaces the list, and later pages append.
			if (frag.pageInfo.page == 1) {
				ga.clear();
			}
			ga.addAll(frag.pageInfo.galleries);
			// The empty-state message shows only while the list is empty.
			if (ga.getCount() == 0) {
				frag.mInfoMsg.setVisibility(View.VISIBLE);
				frag.mInfoMsg.setText(R.string.msg_no_galleries);
			} else {
				frag.mInfoMsg.setVisibility(View.GONE);
			}

			// Uses the server total rather than the adapter count. For example, it shows 57 even
			// when only 20 galleries are loaded.
			frag.mCountMsg.setText(frag.getString(R.string.label_total_galleries)
							.replace("#total#", Integer.toString(frag.pageInfo.total)));
		}
	}

	@Override
	protected Object doInBackground(Object[] args) {
		// Receives the Integer[] page array the fragment passes to execute.
		return fetchGalleries((Integer[])args);
	}

}
