package tw.mivetra.flickrbot.task;

/**
 * Delivers a task result together with a flag that is true when the task was cancelled, so a
 * stale result can be told apart from one to show.
 */
public interface FlagCallback<T> {
	void onResult(T result, boolean cancelled);
}
