/*
 * Holds one queue item's latest progress, total size, status and memo, as reported by a broadcast.
 */
package tw.mivetra.flickrbot;

class DownloadUploadStatus {
	final QueueFrag fragment;

	int progress;
	int totalSize;
	int status;
	String memo;

	DownloadUploadStatus(QueueFrag fragment) {
		this.fragment = fragment;
		memo = null;
	}

}
