/*
 * Callback with no arguments for a refresh request.
 */
package tw.mivetra.flickrbot;

public interface RefreshListener {
	void onRefresh();
}
