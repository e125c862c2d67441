/*
 * Receives the tags text confirmed with OK in TagsEditorDialogV4.
 */
package tw.mivetra.flickrbot;

public interface TagsV4Listener {

	void onTagsEntered(String tags);

}
