/*
 * Loads a batch of upload items through QueueFrag.queryItems in the background and appends them to
 * the fragment's queue list, recording the last item so the next batch can start after it.
 */
package tw.mivetra.flickrbot;

import android.content.Context;

import java.util.List;

import tw.mivetra.flickrbot.abs.PullRefreshTask;
import tw.mivetra.flickrbot.services.UploadItem;

class LoadQueueTask extends PullRefreshTask {
	boolean reset;
	
	final QueueFrag fragment;
	
	LoadQueueTask(QueueFrag frag,Context context, boolean reset) {
		super(context);
		fragment = frag;
		this.reset = reset;
	}

	protected List<UploadItem> fetchPage(Integer... id) {
		return fragment.queryItems(context, id[0]);
	}

	@Override
	protected void onResult(Object result) {
		showResult((List) result);
	}

	protected void showResult(List<UploadItem> items) {
		fragment.loadTask = null;
		fragment.selectedItem = null;
		if (items.size() > 0) {
			fragment.adapter.addAll(items);
			// QueueAdapter.onLoadMore pages from this item's id, so an empty batch leaves
			// selectedItem null and stops further loading.
			fragment.selectedItem = items.get(items.size() - 1);
		}

		if ( fragment.adapter.getCount() == 0 ){
			fragment.mInfoMsg.setText(fragment.getSubtitle());
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchPage((Integer[]) params);
	}
	
}
