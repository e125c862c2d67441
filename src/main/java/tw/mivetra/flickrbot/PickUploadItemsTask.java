/*
 * Collects media files under path in the background. When any are found, it returns them to the
 * calling activity as a string-list extra with RESULT_OK and finishes the activity.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import tw.mivetra.flickrbot.abs.PullRefreshTask;

class PickUploadItemsTask extends PullRefreshTask<Void, Void, ArrayList<String>> {
	final MediaListFrag fragment;
	public String path;

	PickUploadItemsTask(MediaListFrag frag, Context context, String path) {
		super(context);
		this.fragment = frag;
		this.path = path;
	}

	@Override
	protected ArrayList<String> doInBackground(Void... params) {
		return fragment.findMediaFiles(context, path);
	}

	@Override
	protected void onResult(final ArrayList<String> items) {
		// The progress dialog is hidden in every case. With an empty list the activity stays open
		// and no result is set.
		fragment.hideProgressDialog();
		if (items.size() > 0) {
			Activity activity = fragment.getActivity();
			Intent intent = new Intent();
			intent.putStringArrayListExtra("tw.mivetra.flickrbot.EXTRA_UPLOAD_ITEMS", items);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
