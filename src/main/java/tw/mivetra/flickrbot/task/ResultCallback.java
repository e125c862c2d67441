/*
 * Delivers one task result to a listener, with no cancellation flag.
 */
package tw.mivetra.flickrbot.task;

public interface ResultCallback<T> {
	void onResult(T result);
}
