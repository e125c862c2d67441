/*
 * Loads one page of photosets for a query in the background and shows it in the owning
 * PhotosetsFrag2. doInBackground passes its page number to fetchPage, which checks connectivity
 * and calls PhotosetListRequest, turning failures into an error on the response. onResult hands
 * that response to showResult, which sets the fragment's loader and pageInfo fields and fills its
 * adapter.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.view.View;

import org.json.JSONException;

import tw.mivetra.flickrbot.abs.CollectionsThumbAdapter;
import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetListRequest;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetListResponse;
import tw.mivetra.flickrbot.flickr.photoset.PhotosetsPage;
import tw.mivetra.weaklib.net.NetHelper;

class LoadPhotosetsTask extends PullRefreshTask {

	final PhotosetsFrag2 fragment;
	String query;

	LoadPhotosetsTask(PhotosetsFrag2 fragment, Context context, String query) {
		super(context);
		this.fragment = fragment;
		this.query = query;
	}

	protected PhotosetListResponse fetchPage(Integer... param) {

		// The first argument is the page number passed to the request.
		int p = param[0];
		Context ctx = context;
		PhotosetListResponse ret = new PhotosetListResponse();

		if (!NetHelper.connected(ctx)) {
			ret.setError(ctx.getString(R.string.msg_no_available_networks));
			return ret;
		}

		try {
			PhotosetListRequest r = new PhotosetListRequest(ctx);
			// If getList throws, this assignment never happens, so the catch blocks set the error
			// on the empty response built above.
			ret = r.getList(query, p);

		} catch (JSONException e) {
			ret.setError(ctx.getString(R.string.msg_fail_to_load) + "\n" + e.getMessage());
		} catch (org.scribe.exceptions.OAuthConnectionException e) {
			ret.setError(ctx.getString(R.string.msg_fail_to_connect_flickr_service));
		}

		return ret;
	}

	@Override
	protected void onResult(Object result) {
		showResult((PhotosetListResponse) result);
	}

	protected void showResult(PhotosetListResponse result) {

		// Clears the fragment's reference to this task before either outcome is shown.
		fragment.loader = null;
		if (result.hasError()) {
			// The second argument is true once an earlier page has been loaded into pageInfo.
			fragment.showFailView(result.getError(), fragment.pageInfo != null);

		} else {
			CollectionsThumbAdapter adapter = fragment.getAdapter();
			fragment.pageInfo = (PhotosetsPage) result.getData();
			// Page 1 replaces the grid content, so a refresh does not append duplicates; later
			// pages are appended.
			if (fragment.pageInfo.page == 1)
				adapter.clear();

			adapter.addAll(fragment.pageInfo.photosets);

			if (adapter.getCount() == 0) {
				fragment.mInfoMsg.setVisibility(View.VISIBLE);
				fragment.mInfoMsg.setText(R.string.msg_no_sets);
			} else {
				fragment.mInfoMsg.setVisibility(View.GONE);
			}

			if (fragment.mCountMsg != null) {
				String msg = fragment.getString(R.string.label_total_albums);
				// For example, a total of 42 turns the label's #total# placeholder into 42.
				fragment.mCountMsg.setText(msg.replace("#total#", Integer.toString(fragment.pageInfo.total)));
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchPage((Integer[]) params);
	}
}
