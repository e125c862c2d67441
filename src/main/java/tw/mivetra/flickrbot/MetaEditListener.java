package tw.mivetra.flickrbot;

/**
 * Callback that receives the title and description text when EditMetaDialog is saved.
 */
public interface MetaEditListener {
	void onSave(String title, String desct);
}
