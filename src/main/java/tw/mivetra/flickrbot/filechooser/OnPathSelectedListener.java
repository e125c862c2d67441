/*
 * Callback for the chooser: it receives the directory text shown when the user presses OK.
 */
package tw.mivetra.flickrbot.filechooser;

public interface OnPathSelectedListener {
	public void onPathSelected(String path);
}
