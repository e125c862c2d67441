/*
 * Relays upload progress to the shared ongoing notification and to the service's job-state
 * broadcast, and reports nothing while the owning task is retrying.
 */
package tw.mivetra.flickrbot.services;

import android.app.NotificationManager;

import tw.mivetra.flickrbot.R;
import tw.mivetra.flickrbot.flickr.ProgressListener;

class UploadProgressListener implements ProgressListener {

		final UploadTask task;
		final NotificationManager manager;

		UploadProgressListener(UploadTask task, NotificationManager manager) {
			this.task = task;
			this.manager = manager;
		}

		@Override
		public void onProgress(int current, int total) {
			// For example, current 512 of total 1024 gives 50.
			int percent = Math.round(
					(float)current * 1f / (float)total * 100f);
			if (!task.retrying) {
				if (task.showNotification) {
					task.service.ongoingNotification.contentView.setProgressBar(
							R.id.progress, total, current, false);
					// The text is capped at 99 %, so it never reads 100 % even when the progress
					// bar is full.
					if (percent == 100) {
						percent = 99;
					}
					task.service.ongoingNotification.contentView.setTextViewText(R.id.content,
							percent + " %");
					manager.notify(2698193,
							task.service.ongoingNotification);
				}

				task.service.broadcastJobState(
						task.request.id, current, total, 3,
						null);
			}
		}
	}
