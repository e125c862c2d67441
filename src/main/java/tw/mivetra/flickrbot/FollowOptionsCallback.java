/*
 * Receives the friends and family choices when the follow-options dialog is confirmed with OK.
 */
package tw.mivetra.flickrbot;

public interface FollowOptionsCallback {
	void onSelectionConfirmed(boolean friends, boolean family);
}
