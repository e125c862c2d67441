/*
 * Receives the text and metadata from the prompt dialog and stamps them on every item carrying the
 * prompt marker, then queues all items and closes the activity.
 */
package tw.mivetra.flickrbot;

import java.util.List;

import tw.mivetra.flickrbot.services.UploadItem;
import tw.mivetra.flickrbot.task.DownloadTask;
import tw.mivetra.weaklib.Utils;

class PromptResultListener implements SupportMetaEditListener {

	final PreQueueActionListener owner;

	PromptResultListener(PreQueueActionListener aa) {
		owner = aa;
	}

	@Override
	public void onSave(String text, String metaData) {
		// Empty text returns without queuing, so the items and the activity stay as they are.
		if (text.length() == 0)
			return;
		// One tag is shared by every prompted item in this batch, made distinct by the current
		// time in milliseconds.
		String temp = "flickr_" + System.currentTimeMillis();
		List<UploadItem> items = owner.fragment.adapter.getItems();

		for (UploadItem i : items) {
			if (i.tags != null && i.tags.equals("tw.mivetra.flickrbot.prompt")) {
				i.tags = temp;
				i.mediaUrl = text;
				i.remoteId = metaData;
			}
		}

		Utils.executeAsyncTask(new DownloadTask(owner.fragment.getActivity(), 1, false), items.toArray(new UploadItem[items.size()]));
		owner.fragment.getActivity().finish();
	}
}
