/*
 * Applies a bulk choice to the upload queue. Each choice starts a DownloadTask with its own action
 * code and no items, then removes the matching rows from the adapter and from QueueFrag.itemsById.
 * Choice 0 drops rows in state -1, choice 1 drops paused (state 2) rows, choice 2 drops completed
 * (state 4) rows, and choice 3 drops every row not in state 3. A list left empty shows the
 * fragment's subtitle.
 */
package tw.mivetra.flickrbot;

import android.app.Activity;
import android.view.View;

import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.flickrbot.task.DownloadTask;
import tw.mivetra.weaklib.Utils;

class QueueBulkActionListener implements ChoiceListener {
	final QueueFrag fragment;
	/**
	 * This row count is captured when the listener is built, and the list may have changed since.
	 */
	final int count;

	QueueBulkActionListener(QueueFrag frag, int count) {
		fragment = frag;
		this.count = count;
	}

	@Override
	public void onChoiceSelected(int which) {
		Activity a = fragment.getActivity();

		switch (which) {
		case 0:
			Utils.executeAsyncTask(new DownloadTask(a, 9, fragment.isUserMode()), new UploadItem[0]);

			// Walking backwards keeps the indices still to visit valid as rows are removed, and
			// the bound check skips indices beyond the current size.
			for (int i = count - 1; i >= 0; --i) {
				if (i < fragment.adapter.getCount()) {
					UploadItem item = fragment.adapter.getItem(i);
					if (item != null && item.state == -1 ) {
						QueueFrag.itemsById.remove(item.id);
						fragment.adapter.remove(item);
					}
				}
			}

			fragment.adapter.notifyDataSetChanged();
			break;

		case 1:
			Utils.executeAsyncTask(new DownloadTask(a, 10, fragment.isUserMode()), new UploadItem[0]);
			for (int i = count - 1; i >= 0; --i) {
				if (i < fragment.adapter.getCount()) {
					UploadItem item = fragment.adapter.getItem(i);
					if (item != null && item.state == 2) {
						QueueFrag.itemsById.remove(item.id);
						fragment.adapter.remove(item);
					}
				}
			}

			fragment.adapter.notifyDataSetChanged();
			break;

		case 2:

			Utils.executeAsyncTask(new DownloadTask(a, 12, fragment.isUserMode()), new UploadItem[0]);
			for (int i = count - 1; i >= 0; --i) {
				if (i < fragment.adapter.getCount()) {
					UploadItem item = fragment.adapter.getItem(i);
					if (item != null && item.state == 4) {
						QueueFrag.itemsById.remove(item.id);
						fragment.adapter.remove(item);
					}
				}
			}

			fragment.adapter.notifyDataSetChanged();
			break;

		case 3:
			Utils.executeAsyncTask(new DownloadTask(a, 11, fragment.isUserMode()), new UploadItem[0]);
			for (int i = count - 1; i >= 0; --i) {
				if (i < fragment.adapter.getCount()) {
					UploadItem item = fragment.adapter.getItem(i);
					if (item != null && item.state != 3) {
						QueueFrag.itemsById.remove(item.id);
						fragment.adapter.remove(item);
					}
				}
			}

			fragment.adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}

		if (fragment.adapter.getCount() == 0) {
			fragment.mInfoMsg.setVisibility(View.VISIBLE);
			fragment.mInfoMsg.setText(fragment.getSubtitle());
		}

	}
}
