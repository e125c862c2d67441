/*
 * Removes a pre-queue item when its row's remove button is tapped, clearing the list's selection
 * first if that row was checked. Removing the last item finishes the activity instead.
 */
package tw.mivetra.flickrbot;

import android.view.View;

import tw.mivetra.flickrbot.services.UploadItem;

class PreQueueRemoveClickListener implements View.OnClickListener {
	final PreQueueAdapter adapter;
	
	PreQueueRemoveClickListener(PreQueueAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		UploadItem item = (UploadItem) v.getTag();

		int pos = adapter.fragment.adapter.getPosition(item);
		if (adapter.fragment.mListView.isItemChecked(pos)) {
			adapter.fragment.mListView.clearChoices();
			adapter.fragment.adapter.notifyDataSetChanged();

			SendToMeActivity a = (SendToMeActivity) adapter.fragment.getActivity();
			// The host activity must be a SendToMeActivity for this cast to succeed.
			a.refreshDetails();
		}
		if (adapter.fragment.adapter.getCount() == 1) {
			adapter.fragment.getActivity().finish();

		} else {
			adapter.fragment.adapter.remove(item);
		}

	}
}
