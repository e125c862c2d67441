/*
 * Scans path off the main thread with the fragment's findMediaFiles and replaces the adapter's
 * contents with the result. A no-photos message appears when nothing was found.
 */
package tw.mivetra.flickrbot;

import android.content.Context;
import android.view.View;

import java.util.List;

import tw.mivetra.flickrbot.abs.PullRefreshTask;

class LoadPhotosTask extends PullRefreshTask<Void, Void, List<String>> {
	final MediaListFrag fragment;
	public String path;

	LoadPhotosTask(MediaListFrag frag, Context context, String path) {
		super(context);
		this.fragment = frag;
		this.path = path;
	}

	@Override
	protected List<String> doInBackground(Void... params) {
		return fragment.findMediaFiles(context, path);
	}

	@Override
	protected void onResult(final List<String> items) {
		// clear followed by addAll replaces the items instead of appending, so repeated refreshes
		// do not duplicate entries.
		fragment.adapter.clear();
		fragment.adapter.addAll(items);
		if (fragment.adapter.getCount() == 0) {
			fragment.mInfoMsg.setVisibility(View.VISIBLE);
			fragment.mInfoMsg.setText(R.string.msg_no_photos);
		}
	}
}
