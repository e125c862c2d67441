/*
 * Callback for upload progress, called after each chunk with the bytes sent so far and the total.
 */
package tw.mivetra.flickrbot.flickr;

/**
 * Told how many bytes of an upload have been sent so far, of total.
 */
public interface ProgressListener {
	void onProgress(int current, int total);
}
