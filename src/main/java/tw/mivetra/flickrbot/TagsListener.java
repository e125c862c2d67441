/*
 * Receives the tags text confirmed with OK in TagsEditorDialog.
 */
package tw.mivetra.flickrbot;

public interface TagsListener {

	void onTagsEntered(String tags);

}
