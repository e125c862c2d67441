package tw.mivetra.flickrbot.task;

/**
 * Delivers a task result together with a success flag, so a failure can be told apart from an
 * empty result.
 */
public interface FlagCallback<T> {
	void onResult(T result, boolean success);
}
